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
import com.renbera.general.databinding.MyGroupsFragmentBinding
import com.renbera.modules.groups.adapter.GroupsActivityPagerAdapter
import com.renbera.modules.groups.adapter.MyGroupsAdapter
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.viewmodel.GroupsViewModel

class MyGroupsFragment : BaseFragment<GroupsViewModel, MyGroupsFragmentBinding>(true), MyGroupsAdapter.MyGroupsAdapterListener, JoinedGroupDialogFragment.JoinedGroupDialogCallback, SwipeRefreshLayout.OnRefreshListener
{
    // The setter ignores its value, so the view model type is always GroupsViewModel.
    override fun getViewModelType() : Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun setViewModelType(viewModelType : Class<out GroupsViewModel>) {}
    override fun getLayoutRes() : Int = R.layout.my_groups_fragment

    lateinit var myGroupsAdapter : MyGroupsAdapter
    private lateinit var myGroupsLayoutManager : LinearLayoutManager
    private var fragmentIsDisplaying : Boolean = false
    private var lastJoinedGroupRow : Int = -1
    lateinit var swipeRefresh : SwipeRefreshLayout

    companion object
    {
        fun newInstance() : MyGroupsFragment
        {
            return MyGroupsFragment()
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View?
    {
        // super.onCreateView must run first because the steps below read dataBinding, and the
        // adapter setup reads viewModel.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initMyGroupsAdapter()
        initObservers()

        swipeRefresh = dataBinding.swipeContainer
        swipeRefresh.setOnRefreshListener(this)
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)

        dataBinding.findButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view : View)
            {
                //Show the all groups fragment tab when this button is clicked
                viewModel.selectedTab.value = GroupsActivityPagerAdapter.ALL_GROUPS
            }
        })
        return view
    }

    private fun initMyGroupsAdapter()
    {
        myGroupsLayoutManager = LinearLayoutManager(context)
        dataBinding.myGroupsRecyclerview.layoutManager = myGroupsLayoutManager
        val itemDecorator = DividerItemDecoration(dataBinding.myGroupsRecyclerview.context, myGroupsLayoutManager.orientation)
        context?.resources?.getDrawable(R.drawable.divider)?.let { itemDecorator.setDrawable(it) }
        dataBinding.myGroupsRecyclerview.addItemDecoration(itemDecorator)
        // Observers set data on this adapter, so it must exist before initObservers runs in
        // onCreateView.
        myGroupsAdapter = MyGroupsAdapter(context, this, viewModel.savedGroups.value!!)
    }

    private fun initObservers()
    {
        viewModel.joinedGroups.observe(viewLifecycleOwner, object : Observer<List<Group>>
        {
            override fun onChanged(groupsList:List<Group>?)
            {
                if (groupsList != null)
                {
                    // The lists arrive separately, so each observer merges its new value with the
                    // latest value of the others, using an empty list when one has not been loaded
                    // yet.
                    val requestedGroups = viewModel.requestedGroups.value ?: arrayListOf()
                    myGroupsAdapter.setData(groupsList, requestedGroups, viewModel.savedGroups.value!!)
                    // The adapter is attached only once data arrives, not during adapter setup.
                    dataBinding.myGroupsRecyclerview.adapter = myGroupsAdapter

                    // Any list update ends the pull-to-refresh spinner, even if other lists from
                    // the same fetch are still loading.
                    if (swipeRefresh.isRefreshing)
                    {
                        swipeRefresh.isRefreshing = false
                    }
                }
            }
        })

        viewModel.requestedGroups.observe(viewLifecycleOwner, object : Observer<List<Group>>
        {
            override fun onChanged(requestedGroups : List<Group>?)
            {
                if (requestedGroups != null)
                {
                    val joinedGroups = viewModel.joinedGroups.value ?: arrayListOf()
                    myGroupsAdapter.setData(joinedGroups, requestedGroups, viewModel.savedGroups.value!!)
                    dataBinding.myGroupsRecyclerview.adapter = myGroupsAdapter

                    if (swipeRefresh.isRefreshing)
                    {
                        swipeRefresh.isRefreshing = false
                    }
                }
            }
        })

        viewModel.savedGroups.observe(viewLifecycleOwner, object : Observer<Map<String, Group>>
        {
            override fun onChanged(savedGroups : Map<String, Group>?)
            {
                if (savedGroups != null)
                {
                    //The saved Groups map has changed so update the adapter to reflect this change
                    //Update the data in the adapter
                    val joinedGroups = viewModel.joinedGroups.value ?: arrayListOf()
                    val requestedGroups = viewModel.requestedGroups.value ?: arrayListOf()
                    // Unlike the other observers, this passes the emitted map instead of
                    // viewModel.savedGroups.value, and it does not reassign the adapter, so the
                    // adapter must already have been attached by a list update.
                    myGroupsAdapter.setData(joinedGroups, requestedGroups, savedGroups)

                    if (swipeRefresh.isRefreshing)
                    {
                        swipeRefresh.isRefreshing = false
                    }
                }
            }
        })

        viewModel.joinedGroup.observe(viewLifecycleOwner, object : Observer<Group>
        {
            override fun onChanged(group : Group?)
            {
                // The dialog is shown only while this tab is visible, so a join made from another
                // tab does not pop a dialog here too.
                if (fragmentIsDisplaying && group != null)
                {
                    //They might have saved a group so remove the group from saved and display joined groups dialog
                    group.isJoinEnabled = true
                    // The index is the group's row in this adapter; indexOf gives -1 when the
                    // group is not listed here.
                    var index = myGroupsAdapter.allRows.indexOf(group)
                    myGroupsAdapter.updateSingleGroup(group, index)

                    val dialogFragment: JoinedGroupDialogFragment = JoinedGroupDialogFragment(this@MyGroupsFragment, group)
                    // The dialog cannot be dismissed by back or outside taps; it closes only
                    // through its own callbacks.
                    dialogFragment.isCancelable = false
                    // No dialog is shown when the fragment is detached and has no fragmentManager.
                    fragmentManager?.let { dialogFragment.show(it, "Joined_group_dialog") }

                    //Remove the group from saved if it was part of the saved group list and update the UI
                    group.isSaved = false
                    viewModel.removeGroupFromSavedList(group)
                    val joinedGroups = viewModel.joinedGroups.value ?: arrayListOf()
                    val requestedGroups = viewModel.requestedGroups.value ?: arrayListOf()
                    myGroupsAdapter.setData(joinedGroups, requestedGroups, viewModel.savedGroups.value!!)
                    myGroupsAdapter.notifyDataSetChanged()



                }
            }
        })
    }

    override fun showNoItemsUI(show : Boolean)
    {
        // The empty state and the list are never visible together.
        dataBinding.noGroupsLayout.visibility = if (show) View.VISIBLE else View.GONE
        dataBinding.swipeContainer.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onJoinGroupClicked(group : Group, position : Int)
    {
        //The user wants to join the Group, so add the group to their joinedGroups list
        viewModel.joinGroup(group, position)

        //Disable the join button for this group and refresh its row
        group.isJoinEnabled = false
        myGroupsAdapter.updateSingleGroup(group, position)
        // This remembers the row of the last join request; it stays at -1 until the first join.
        lastJoinedGroupRow = position
    }

    override fun onRemoveGroupClicked(group : Group)
    {
        viewModel.onRemoveGroupClicked(group)
    }

    override fun onViewJoinedGroupClicked(group : Group)
    {
        viewModel.onViewJoinedGroupClicked(group)
    }

    override fun setUserVisibleHint(isVisibleToUser : Boolean)
    {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser)
        {
            //Re-check which UI to display with the current data
            val joinedGroups = viewModel.joinedGroups.value ?: arrayListOf()
            val requestedGroups = viewModel.requestedGroups.value ?: arrayListOf()
            // The data may have changed while another tab was shown, so the empty or list UI is
            // worked out again whenever this tab becomes visible.
            myGroupsAdapter.determineUIToDisplay(joinedGroups, requestedGroups, viewModel.savedGroups.value!!)
        }

        // This is set after the re-check above, so the joinedGroup observer stays off until the
        // tab is visible.
        fragmentIsDisplaying = isVisibleToUser
    }

    override fun onDialogViewDetailsClicked(group : Group)
    {
        //Set the recently joined value to false in order to not show the recently joined description
        group.recentlyJoined = false

        //Set the selected group
        viewModel.selectedGroup.value = group
    }

    override fun onDialogViewMyGroupsClicked()
    {
        viewModel.selectedTab.value = GroupsActivityPagerAdapter.MY_GROUPS
    }

    override fun onRefresh()
    {
        //Refresh all data
        viewModel.fetchAllGroups()
    }

}
