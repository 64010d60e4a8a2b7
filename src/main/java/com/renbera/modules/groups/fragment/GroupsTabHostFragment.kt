/*
 * Hosts the groups pager and its tab strip, both driven by the shared view model. selectedTab
 * moves the pager without animation. darkAccentColor tints both tab bars and sets a derived
 * indicator colour. initTabs builds the pager and tabs once per view and starts on the all-groups
 * tab.
 */
package com.renbera.modules.groups.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentGroupsTabHostBinding
import com.renbera.helpers.ImageUtil
import com.renbera.modules.groups.adapter.GroupsActivityPagerAdapter
import com.renbera.modules.groups.viewmodel.GroupsViewModel

class GroupsTabHostFragment : BaseFragment<GroupsViewModel, FragmentGroupsTabHostBinding>(true) {
    // The getter always reports GroupsViewModel; the setter only stores the value
    private var viewModelType: Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun getViewModelType(): Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun setViewModelType(viewModelType: Class<out GroupsViewModel>) { this.viewModelType = viewModelType }
    override fun getLayoutRes() = R.layout.fragment_groups_tab_host
    private lateinit var pagerAdapter: GroupsActivityPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val retval = super.onCreateView(inflater, container, savedInstanceState)
        // initTabs runs before the selectedTab observer is added, so a stored tab value is applied
        // after the all-groups default has been selected.
        initTabs()

        viewModel.selectedTab.observe(viewLifecycleOwner, Observer<Int> { tab ->
            dataBinding.pager.setCurrentItem(tab, false)
        })

        return retval
    }

    private fun initTabs() {
        viewModel.darkAccentColor.observe(viewLifecycleOwner, Observer<Int> { darkAccentColor ->
            dataBinding.tabs.setBackgroundColor(darkAccentColor)
            dataBinding.groupsTabBar.setBackgroundColor(darkAccentColor)
            // manipulateColor with factor 0.5f gives the indicator colour, so the indicator
            // follows every accent change as well.
            val lightColor = ImageUtil.manipulateColor(darkAccentColor, 0.5f)
            dataBinding.tabs.setSelectedTabIndicatorColor(lightColor)
        })

        // The pages belong to this fragment's child fragment manager, so they are rebuilt with
        // its view and go with it.
        pagerAdapter = GroupsActivityPagerAdapter(childFragmentManager)
        dataBinding.pager.adapter = pagerAdapter
        // setupWithViewPager builds the tabs from the adapter's pages and keeps them in step with
        // swipes, so it must come after the adapter is assigned.
        dataBinding.tabs.setupWithViewPager(dataBinding.pager)
        // Selecting a tab also moves the linked pager, so the first page shown is ALL_GROUPS.
        dataBinding.tabs.getTabAt(GroupsActivityPagerAdapter.ALL_GROUPS)?.select()
    }
}
