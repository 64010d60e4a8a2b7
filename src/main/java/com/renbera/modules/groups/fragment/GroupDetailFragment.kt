/*
 * Shows one group from the shared GroupsViewModel. Whenever the selected group or the saved-groups
 * map changes, bindGroup redraws the whole screen from the current selected group. Tapping the
 * bookmark hands the group to the view model, and the resulting savedGroups update comes back
 * through the observer to swap the icon. The contact button opens either a not-available dialog or
 * a contact dialog. The contact dialog calls back into this fragment, which forwards call, email
 * and text requests to static helpers on ContactLeaderDialogFragment.
 */
package com.renbera.modules.groups.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentGroupDetailBinding
import com.renbera.helpers.GlideApp
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.viewmodel.GroupsViewModel
import org.apache.commons.lang3.StringUtils

class GroupDetailFragment : BaseFragment<GroupsViewModel, FragmentGroupDetailBinding>(true), ContactLeaderDialogFragment.ContactLeaderDialogCallback {
    // The getter always reports GroupsViewModel; the setter only stores the value
    private var viewModelType: Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun getViewModelType(): Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun setViewModelType(viewModelType: Class<out GroupsViewModel>) { this.viewModelType = viewModelType }
    override fun getLayoutRes() = R.layout.fragment_group_detail

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop delivering when the view is
     * destroyed and are added again for each new view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val retval = super.onCreateView(inflater, container, savedInstanceState)

        // The emitted group is ignored because bindGroup reads selectedGroup.value itself, so both
        // observers share one redraw path.
        viewModel.selectedGroup.observe(viewLifecycleOwner, Observer<Group> {group ->
            bindGroup()
        })
        // Saving from here redraws the bookmark.
        viewModel.savedGroups.observe(viewLifecycleOwner, Observer { bindGroup() })

        return retval
    }

    /**
     * Does nothing when no group is selected, which leaves earlier content in place. Click
     * listeners are set again on every call, so they capture the newest group.
     */
    private fun bindGroup() {
        viewModel.selectedGroup.value?.let { group ->
            group.image?.let {imageId ->
                val imageUrl = "https://images.example/api/image/$imageId"
                GlideApp.with(dataBinding.root.context)
                        .load(imageUrl)
                        .fitCenter()
                        .fallback(R.drawable.photo_placeholder)
                        .into(dataBinding.groupImage)
            }

            dataBinding.groupName.text = group.groupName
            dataBinding.aboutText.text = group.about
            dataBinding.snippet.text = group.snippet

            if (group.leader != null) {
                dataBinding.groupLeader.text = String.format("Leader: %s %s", group.leader?.firstName, group.leader?.lastName)
            } else {
                // An empty string clears leader text left over from a group bound earlier.
                dataBinding.groupLeader.text = ""
            }

            // Additional Details
            if (StringUtils.isNotEmpty(group.additionalDetails)) {
                dataBinding.additionalDetailsTitle.visibility = View.VISIBLE
                dataBinding.additionalDetails.visibility = View.VISIBLE

                dataBinding.additionalDetails.text = group.additionalDetails
            } else {
                dataBinding.additionalDetailsTitle.visibility = View.GONE
                dataBinding.additionalDetails.visibility = View.GONE
            }

            // Saved state is looked up by group id among the map's keys, and a filled bookmark
            // marks a saved group.
            if (viewModel.savedGroups.value!!.containsKey(group.id)) {
                dataBinding.saveGroupIcon.setImageResource(R.drawable.ic_bookmark)
            } else {
                dataBinding.saveGroupIcon.setImageResource(R.drawable.ic_bookmark_outline)
            }

            dataBinding.saveGroup.setOnClickListener {
                viewModel.onSaveGroupClicked(group)
            }

            dataBinding.contactLeaderButton.setOnClickListener {
                // With neither email nor phone (blank counts as none) there is no way to reach the
                // leader, so the not-available dialog is shown and the contact dialog never opens.
                if (group.leaderEmail.isNullOrBlank() && group.leaderPhone.isNullOrBlank()) {
                    val dialog = LeaderNotAvailableDialogFragment()
                    // If no fragment manager is available, the dialog is silently not shown.
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager, resources.getString(R.string.no_assigned_group_leader))
                    }
                    return@setOnClickListener
                }
                // The fragment passes itself as the callback, so choices made in the dialog come
                // back to the three callback methods below.
                val dialog = ContactLeaderDialogFragment(this, group)
                val fragmentManager = fragmentManager
                if (fragmentManager != null) {
                    dialog.show(fragmentManager, resources.getString(R.string.contact_group_leader))
                }
            }
        }
    }

    /**
     * Each callback hands this fragment's context to the matching static helper. requireContext
     * throws if the fragment is no longer attached.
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
