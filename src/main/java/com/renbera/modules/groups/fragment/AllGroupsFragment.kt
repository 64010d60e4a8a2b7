/*
 * Shows every group from the shared GroupsViewModel in a swipe-to-refresh list and turns row and
 * dialog actions into view-model calls. Each allGroups result replaces the adapter with a new one
 * built from that list and the current saved groups. Updates to savedGroups and groupsManager go
 * to whichever adapter is current at that moment. A tapped join disables that row's button at
 * once, and the row number is kept. When joinedGroup later emits while the page is visible, the
 * button is enabled again and a confirmation dialog that cannot be cancelled opens. The
 * contact-leader dialog reports its choice back here, and this fragment passes it to that dialog's
 * companion helpers with its own context.
 */
package com.renbera.modules.groups.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentAllGroupsBinding
import com.renbera.modules.groups.adapter.AllGroupsAdapter
import com.renbera.modules.groups.adapter.GroupsActivityPagerAdapter
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.viewmodel.GroupsViewModel

class AllGroupsFragment() : BaseFragment<GroupsViewModel, FragmentAllGroupsBinding>(true),
    AllGroupsAdapter.AllGroupsAdapterListener,
    JoinedGroupDialogFragment.JoinedGroupDialogCallback,
    ContactLeaderDialogFragment.ContactLeaderDialogCallback,
    SwipeRefreshLayout.OnRefreshListener {

    private var viewModelType: Class<out GroupsViewModel> = GroupsViewModel::class.java

    override fun getLayoutRes() = R.layout.fragment_all_groups

    override fun setViewModelType(viewModelType: Class<out GroupsViewModel>) {
        this.viewModelType = viewModelType
    }

    override fun getViewModelType(): Class<out GroupsViewModel> {
        return GroupsViewModel::class.java
    }

    lateinit var adapter: AllGroupsAdapter
    /**
     * Set only from setUserVisibleHint. While it is false, the joinedGroup observer ignores
     * results, so no dialog opens over a page that is off screen.
     */
    private var fragmentIsDisplaying = false
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Row of the last join tapped, or -1 for none. setUserVisibleHint redraws that row once when
     * the page becomes visible and then resets this to -1.
     */
    private var lastJoinedGroupRow: Int = -1

    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        linearLayoutManager = LinearLayoutManager(context)
        dataBinding.groupsRecyclerView.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(
            dataBinding.groupsRecyclerView.context,
            linearLayoutManager.orientation
        )
        context?.resources?.getDrawable(R.drawable.divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        dataBinding.groupsRecyclerView.addItemDecoration(dividerItemDecoration)

        // An empty adapter, not attached to the list, so the savedGroups and groupsManager
        // observers and onResume have an adapter before the first allGroups result. savedGroups
        // must already hold a value, because !! throws otherwise.
        adapter = AllGroupsAdapter(ArrayList(), this, viewModel.savedGroups.value!!)

        swipeRefresh = dataBinding.swipeContainer
        swipeRefresh.setOnRefreshListener(this)
        // The spinner starts on while the first result is awaited. The allGroups observer turns it
        // off.
        swipeRefresh.isRefreshing = true
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        viewModel.allGroups.observe(viewLifecycleOwner, Observer { allGroupsResult ->
            allGroupsResult?.let {
                // A new adapter is built for each result instead of updating the old one, so the
                // rows get the new list together with the saved groups as they are now.
                adapter = AllGroupsAdapter(it, this, viewModel.savedGroups.value!!)

                dataBinding.groupsRecyclerView.adapter = adapter
                if (swipeRefresh.isRefreshing) {
                    swipeRefresh.isRefreshing = false
                }
            }
        })

        viewModel.savedGroups.observe(viewLifecycleOwner, Observer { savedGroups ->

            savedGroups?.let {
                // Goes to whichever adapter is current. A later allGroups result brings in
                // the saved groups again through the constructor.
                adapter.setSavedGroups(it)
            }
        })

        // The manager's status marks requested groups after the rows are drawn: redraw them.
        viewModel.groupsManager.observe(viewLifecycleOwner, Observer { adapter.notifyDataSetChanged() })

        viewModel.joinedGroup.observe(viewLifecycleOwner, Observer { joinedGroup: Group? ->
            if (fragmentIsDisplaying) {

                joinedGroup?.let {

                    // Enables the join button again after onJoinGroupClicked disabled it. The row
                    // to redraw is the group's index in the current list, or 0 when no list is
                    // loaded.
                    it.isJoinEnabled = true
                    adapter.updateSingleGroup(
                        it,
                        viewModel.allGroups.value?.indexOf(it) ?: 0
                    )

                    val joinedGroupDialogFragment =
                        JoinedGroupDialogFragment(this, it)
                    joinedGroupDialogFragment.isCancelable = false
                    // fragmentManager is null when the fragment is not attached, and then no
                    // dialog is shown.
                    fragmentManager?.let { fragmentManager ->
                        joinedGroupDialogFragment.show(
                            fragmentManager,
                            "Joined_group_dialog"
                        )
                    }
                }
            }
        })
        return rootView
    }

    override fun onResume() {
        // Clears the recently-joined mark on every loaded group each time the page resumes, then
        // redraws all rows.
        viewModel.allGroups.value?.forEach {
            it.recentlyJoined = false
        }
        adapter.notifyDataSetChanged()
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page becomes visible, the remembered row is redrawn so it matches the current
        // state of its group object.
        if (isVisibleToUser && lastJoinedGroupRow > -1) {
            adapter.notifyItemChanged(lastJoinedGroupRow)
            lastJoinedGroupRow = -1
        }
        fragmentIsDisplaying = isVisibleToUser
    }

    override fun onSaveGroupClicked(group: Group) {
        viewModel.onSaveGroupClicked(group)
    }

    override fun onMoreInfoClicked(group: Group) {
        viewModel.onMoreInfoClicked(group)
    }

    override fun onJoinGroupClicked(group: Group, position: Int) {
        viewModel.joinGroup(group, position)
        // The button is disabled and the row redrawn before any reply arrives. The joinedGroup
        // observer enables it again, and the kept position is used by setUserVisibleHint.
        group.isJoinEnabled = false
        adapter.updateSingleGroup(group, position)
        lastJoinedGroupRow = position

    }

    override fun onDialogViewDetailsClicked(group: Group) {
        // Clears the mark before the group is published as selectedGroup.
        group.recentlyJoined = false
        viewModel.selectedGroup.value = (group)
    }

    override fun onDialogViewMyGroupsClicked() {
        // Switches the pager to the My Groups tab through the shared selectedTab value.
        viewModel.selectedTab.value = GroupsActivityPagerAdapter.MY_GROUPS
    }

    override fun showDialogFragment(group: Group) {
        // With neither an email nor a phone (blank counts as none, as in the contact dialog), the
        // no-leader dialog is shown instead of an empty option list.
        if (group.leaderEmail.isNullOrBlank() && group.leaderPhone.isNullOrBlank()) {
            val noLeaderDialog = LeaderNotAvailableDialogFragment()
            fragmentManager?.let {
                noLeaderDialog.show(
                    it,
                    resources.getString(R.string.no_assigned_group_leader)
                )
            }
        } else {
            val contactLeaderDialog =
                ContactLeaderDialogFragment(this, group)
            fragmentManager?.let {
                contactLeaderDialog.show(
                    it,
                    resources.getString(R.string.contact_group_leader)
                )
            }
        }
    }

    override fun onRefresh() {
        // Reloads the list. The allGroups observer stops the spinner when a non-null result
        // arrives.
        viewModel.fetchAllGroups()
    }

    override fun onCallGroupLeaderCallback(group: Group) {
        // The three leader actions use the dialog's companion helpers. requireContext throws if
        // the fragment is detached.
        ContactLeaderDialogFragment.callGroupLeader(group, requireContext())
    }

    override fun onEmailGroupLeaderCallback(group: Group) {
        ContactLeaderDialogFragment.emailGroupLeader(group, requireContext())
    }

    override fun onTextGroupLeaderCallback(group: Group) {
        ContactLeaderDialogFragment.textGroupLeader(group, requireContext())
    }



}
