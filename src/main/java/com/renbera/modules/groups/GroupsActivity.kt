/*
 * Hosts the groups feature: on first creation it places a tab host fragment in the content holder
 * and loads all groups through the view model. The loading is chained: the all-groups result
 * triggers fetchGroupsManager, and the manager result triggers processGroupRequestsFromManager.
 * Selecting a group or focusing the search bar adds a detail or search results fragment on top of
 * the tab host and onto the back stack, tagged with its class name. onBackPressed looks up those
 * tags and searchScreenOpen to decide whether to close search, go from a detail screen back to
 * search, or fall back to default handling, and it sets header flags in the shared viewModel.
 */
package com.renbera.modules.groups

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityGroupsBinding
import com.renbera.general.fragments.HeaderFragment
import com.renbera.modules.groups.fragment.GroupDetailFragment
import com.renbera.modules.groups.fragment.GroupSearchResultsFragment
import com.renbera.modules.groups.fragment.GroupsTabHostFragment
import com.renbera.modules.groups.fragment.JoinedGroupDetailFragment
import com.renbera.modules.groups.viewmodel.GroupsViewModel
import org.apache.commons.lang3.StringUtils
import org.joda.time.Instant

class GroupsActivity : FeatureActivity<ActivityGroupsBinding>(), HeaderFragment.HeaderFragmentListener {
    companion object {
        private val TAG = GroupsActivity::class.java.simpleName
    }
    private lateinit var groupsViewModel: GroupsViewModel
    /**
     * Set to true when search results are pushed and cleared only when back closes them;
     * onBackPressed reads it to bring search back after leaving a group detail screen.
     */
    private var searchScreenOpen: Boolean = false
    private var searchQuery: String? = null
    private var searchLastModified: Instant? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_groups
    }

    override fun getNavigationDrawer() = dataBinding.navigationDrawer
    override fun getNavigationList() = dataBinding.navigationContent.rightDrawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.showSearchBar.value = true

        groupsViewModel = ViewModelProviders.of(this, viewModelFactory).get(GroupsViewModel::class.java)
        // The accent colour is read from the colour string in the shared view model's homeInfo and
        // parsed into a colour int.
        groupsViewModel.darkAccentColor.value = Color.parseColor(viewModel.homeInfo.value?.dark_accent_color)
        groupsViewModel.fetchAllGroups()

        // Observe when the all-groups request returns
        groupsViewModel.allGroups.observe(this, Observer {
            // The manager request starts only after the all-groups response has arrived, so the
            // manager data is handled after the group list exists.
            groupsViewModel.fetchGroupsManager()
            Log.d(TAG, "Received Groups Response")
        })

        // Observe groups manager status updates
        groupsViewModel.groupsManager.observe(this, Observer {
            groupsViewModel.processGroupRequestsFromManager()
        })

        // Observe group selection
        groupsViewModel.selectedGroup.observe(this, Observer {
            // A null selection is ignored; isJoined decides which detail screen is pushed.
            it?.let {
                if (it.isJoined) {
                    // Open the JoinedGroupDetailFragment screen
                    showJoinedGroupDetailScreen()
                } else
                    // Open the GroupDetailFragment screen
                    showGroupDetailScreen()
            }
        })

        // Observe when search bar get focused or unfocused
        viewModel.searchBarIsFocused.observe(this, Observer {
            // Only pops when the back stack holds more than one entry; with one entry or none,
            // unfocusing leaves the stack as it is.
            if (it!!)
            {
                // Show the search results screen
                getHeaderFragment()?.hideKeyboard()
                showSearchResults()
            }
            else
            {
                // Hide the search result screen
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStackImmediate()
                }
            }
        })

        // Observe user's input within the search bar
        viewModel.searchQueryText.observe(this, Observer {
            // Queries need at least two characters, so "a" is ignored and "ab" starts a search;
            // null is also ignored.
            if (it != null && it.length > 1) {
                groupsViewModel.searchGroups(it)
            }
        })

        // Observe when tab gets changed
        groupsViewModel.selectedTab.observe(this, Observer {
            // Any tab change pops the top back stack entry, which closes a pushed screen above the
            // tab host; on an empty stack the pop does nothing.
            supportFragmentManager.popBackStackImmediate()
        })

        // Observe any error message
        groupsViewModel.errorMessage.observe(this, Observer {
            // The value is reset to empty after the dialog is shown, so that LiveData redelivering
            // its last value to a new observer does not show the same error again.
            if (StringUtils.isNotEmpty(it)) {
                showError(getString(R.string.error_generic), getString(R.string.error_generic_title))
                groupsViewModel.errorMessage.value = ""
            }
        })

        // Show GroupsTabHostFragment
        val tabHostFrag = GroupsTabHostFragment()
        // Added on the first creation only; after a configuration change the fragment manager
        // restores the tab host it had.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            // Not added to the back stack, so back presses never pop the tab host itself.
            add(dataBinding.contentHolder.id, tabHostFrag )
            commit()
        }
    }

    /**
     * Uses add rather than replace, so the tab host stays underneath; the tag lets onBackPressed
     * find this fragment.
     */
    private fun showSearchResults()
    {
        searchScreenOpen = true
        viewModel.searchQueryHint.value = getString(R.string.search)
        viewModel.showCancelButton.value = true

        val name = GroupSearchResultsFragment::class.java.simpleName
        supportFragmentManager.beginTransaction()
            .add(dataBinding.contentHolder.id, GroupSearchResultsFragment(), name)
            .addToBackStack(name)
            .commit()
    }

    private fun showGroupDetailScreen() {
        viewModel.showSearchBar.value = false
        viewModel.showNavigationButton.value = true
        viewModel.showCancelButton.value = false
        viewModel.title.value = ""

        val name = GroupDetailFragment::class.java.simpleName
        supportFragmentManager.beginTransaction()
            .add(dataBinding.contentHolder.id, GroupDetailFragment(), name)
            .addToBackStack(name)
            .commit()
    }

    /**
     * Unlike the group detail screen, this leaves the navigation and cancel button flags
     * unchanged.
     */
    private fun showJoinedGroupDetailScreen()
    {
        viewModel.showSearchBar.value = false
        viewModel.title.value = ""

        val name = JoinedGroupDetailFragment::class.java.simpleName
        supportFragmentManager.beginTransaction()
            .add(dataBinding.contentHolder.id, JoinedGroupDetailFragment(), name)
            .addToBackStack(name)
            .commit()
    }

    override fun onBackPressed()
    {
        val allGroupsSrchResultsFrag = supportFragmentManager
            .findFragmentByTag(GroupSearchResultsFragment::class.java.simpleName)
        val groupDetailFrag = supportFragmentManager.findFragmentByTag(GroupDetailFragment::class.java.simpleName)
        // Search results are showing with no group detail above them: close search, restore the
        // header buttons, reset the search bar and empty the previous results.
        if (allGroupsSrchResultsFrag != null && allGroupsSrchResultsFrag.isVisible && groupDetailFrag == null)
        {
            searchScreenOpen = false

            supportFragmentManager.popBackStackImmediate()

            viewModel.showCancelButton.value = false
            viewModel.showNavigationButton.value = true
            viewModel.showUnreadMessageIcon.value = true

            getHeaderFragment()?.resetSearchBar()
            getHeaderFragment()?.hideKeyboard()

            groupsViewModel.searchResultGroups.value?.clear()
        }
        // If detail screen is open and user pressed back then reopen the search result view if it was open before
        else if (groupDetailFrag != null && groupDetailFrag is GroupDetailFragment && searchScreenOpen)
        {
            // Pops the detail screen so the search results below it are shown again, then restores
            // the header to its search state.
            supportFragmentManager.popBackStackImmediate()
            getHeaderFragment()?.focusSearchBar()

            viewModel.showSearchBar.value = true

            viewModel.showNavigationButton.value = false
            viewModel.showUnreadMessageIcon.value = false
            viewModel.showCancelButton.value = true
        }
        else
        {
            // In every other case, including a joined-group detail screen, default back handling
            // pops the stack or finishes the activity.
            super.onBackPressed()
        }
    }

    override fun onCancelButtonClicked() {
        // The header's cancel button goes through the same back logic, so it closes search in the
        // same way.
        onBackPressed()
    }
}
