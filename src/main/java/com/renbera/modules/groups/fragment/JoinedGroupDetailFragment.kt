/*
 * Shows the group held in the shared GroupsViewModel's selectedGroup and redraws every view from
 * it whenever that value changes. The action button opens a one-item popup, then a confirmation
 * dialog, and only the dialog's positive button calls viewModel.leaveGroup. The contact button
 * chooses between the leader-not-available dialog and ContactLeaderDialogFragment. This fragment
 * is that dialog's callback, so the call, email and text choices come back here and are handed to
 * ContactLeaderDialogFragment's helpers with this fragment's context.
 */
package com.renbera.modules.groups.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentJoinedGroupDetailBinding
import com.renbera.helpers.GlideApp
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.viewmodel.GroupsViewModel
import org.apache.commons.lang3.StringUtils

class JoinedGroupDetailFragment : BaseFragment<GroupsViewModel, FragmentJoinedGroupDetailBinding>(true), ContactLeaderDialogFragment.ContactLeaderDialogCallback {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_joined_group_detail
    }

    private var viewModelType: Class<out GroupsViewModel> = GroupsViewModel::class.java

    override fun setViewModelType(viewModelType: Class<out GroupsViewModel>) {
        this.viewModelType = viewModelType
    }

    override fun getViewModelType(): Class<out GroupsViewModel> {
        return GroupsViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)

        // The view's lifecycle is the owner, so a rebuilt view observes once and the old view's
        // observer goes with it; every change rebuilds the whole screen.
        viewModel.selectedGroup.observe(viewLifecycleOwner, Observer { bindGroup() })

        return view
    }
    
    /**
     * Reads the live value instead of the observed argument. When it is null nothing is touched,
     * so the previous group's content stays on screen. Both click listeners are set again on every
     * call, so they always hold the most recently bound group.
     */
    private fun bindGroup(){
        viewModel.selectedGroup.value?.let{ group ->
            if (group.image == null) {
                // Hides the image; a later group with an image shows it again below.
                dataBinding.groupImage.visibility = View.GONE
            } else {
                dataBinding.groupImage.visibility = View.VISIBLE
                // The image id is appended to a fixed base path to build the load URL. For
                // example, id 42 becomes that path followed by 42.
                group.image?.let { id ->
                    val imageUrl = "https://app-host.example/api/image/" + "$id"
                    // The safe call means no load is started if the binding has no root.
                    dataBinding.root?.let { root -> GlideApp.with(root.context).load(imageUrl)
                        .fitCenter()
                        .fallback(R.drawable.photo_placeholder)
                        .into(dataBinding.groupImage) }
                }
            }

            dataBinding.groupName.text = group.groupName
            dataBinding.aboutText.text = group.about
            dataBinding.snippet.text = group.snippet

            // A leader with a null first or last name still shows the label, because %s prints a
            // null argument as the word null.
            if (group.leader != null) {
                dataBinding.groupLeader.text = String.format(
                    "Leader: %s %s", group.leader?.firstName,
                    group.leader?.lastName
                )
            } else {
                dataBinding.groupLeader.text = ""
            }

            // Null and "" hide both the title and the text together. A whitespace-only string
            // counts as not empty and is shown.
            if (StringUtils.isNotEmpty(group.additionalDetails)) {
                dataBinding.additionalDetailsTitle.visibility = View.VISIBLE
                dataBinding.additionalDetails.visibility = View.VISIBLE
                dataBinding.additionalDetails.text = group.additionalDetails
            } else {
                dataBinding.additionalDetailsTitle.visibility = View.GONE
                dataBinding.additionalDetails.visibility = View.GONE
            }

            dataBinding.actionButton.setOnClickListener {
                onActionButtonClicked(
                    group
                )
            }
            dataBinding.contactLeaderButton.setOnClickListener(View.OnClickListener {
                // Both contact fields must be null or blank for the not-available dialog; one of
                // them is enough to offer contact.
                if (group.leaderEmail.isNullOrBlank() && group.leaderPhone.isNullOrBlank()) {
                    val leaderNotAvailableFragment = LeaderNotAvailableDialogFragment()
                    // When the fragment has no fragmentManager, for example once detached, the tap
                    // does nothing. The resource string is only the dialog's tag.
                    fragmentManager?.let {
                        leaderNotAvailableFragment.show(
                            it,
                            resources.getString(R.string.no_assigned_group_leader)
                        )
                    }
                } else {
                    // Passes this fragment as the ContactLeaderDialogCallback, whose three
                    // overrides below handle the user's choice.
                    val fragment = ContactLeaderDialogFragment(this, group)
                    fragmentManager?.let {
                        fragment.show(
                            it,
                            resources.getString(R.string.contact_group_leader)
                        )
                    }
                }
            })
        }

    }

    private fun onActionButtonClicked(group: Group) {
        // If the fragment is not attached, the tap is ignored.
        val context = context ?: return
        val menu = PopupMenu(context, dataBinding.actionButton)
        menu.menu.add("Leave Group")
        // The item is matched by its title text, so renaming the added item also requires changing
        // this comparison. Returning true marks every click as handled.
        menu.setOnMenuItemClickListener { item ->
            if (item.title == "Leave Group") {
                onLeaveGroupClicked(group)
            }
            true
        }
        menu.show()
    }

    /**
     * Leaving happens only from the positive button. Cancel just closes the dialog, and the group
     * stays joined.
     */
    private fun onLeaveGroupClicked(group: Group) {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Are You Sure?")
            .setMessage("Leaving the group will erase your activity within the group. Are you sure?")
            .setPositiveButton("Leave Group") { dialog, _ -> viewModel.leaveGroup(group) }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * requireContext throws IllegalStateException if a callback arrives after this fragment has
     * detached.
     */
    override fun onCallGroupLeaderCallback(group: Group) {
        ContactLeaderDialogFragment.callGroupLeader(group, requireContext())
    }

    override fun onEmailGroupLeaderCallback(group: Group) {
        ContactLeaderDialogFragment.emailGroupLeader(group, requireContext())
    }

    override fun onTextGroupLeaderCallback(group: Group) {
        ContactLeaderDialogFragment.textGroupLeader(group, requireContext())
    }


}
