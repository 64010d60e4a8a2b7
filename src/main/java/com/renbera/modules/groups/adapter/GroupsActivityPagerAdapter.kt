/*
 * Gives the groups screen two tabs: position 0 is My Groups and every other position is All
 * Groups. The count is fixed at 2, and the tab titles are fixed uppercase strings.
 */
package com.renbera.modules.groups.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.renbera.modules.groups.fragment.AllGroupsFragment
import com.renbera.modules.groups.fragment.MyGroupsFragment

/**
 * Sets up pager for the Groups activity (My Groups & All Groups)
 *
 */
class GroupsActivityPagerAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {
    /**
     * Returns a new fragment on every call; FragmentPagerAdapter calls this only when it has no
     * fragment for the position yet.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        if (position == MY_GROUPS) {
            fragment = MyGroupsFragment()
        } else {
            fragment = AllGroupsFragment()
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        var title: String
        if (position == MY_GROUPS) {
            title = "MY GROUPS"
        } else {
            title = "ALL GROUPS"
        }
        return title
    }

    /**
     * The count must stay 2, because getItem and getPageTitle map every position other than 0 to
     * All Groups.
     */
    override fun getCount(): Int {
        return 2
    }

    companion object {
        val MY_GROUPS: Int = 0
        val ALL_GROUPS: Int = 1
    }
}
