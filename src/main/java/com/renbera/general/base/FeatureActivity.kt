package com.renbera.general.base

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.core.view.GravityCompat
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import com.renbera.configuration.ConfigurationRepository
import com.renbera.general.Constants
import com.renbera.general.FragmentUtils
import com.renbera.general.ModuleLauncher
import com.renbera.general.MyModule
import com.renbera.general.NavigationMenuArrayAdapter
import com.renbera.general.R
import com.renbera.general.fragments.HeaderFragment
import com.renbera.general.viewmodels.FeatureViewModel
import javax.inject.Inject

/**
 * A module's screen: the header on top and the navigation drawer listing the configured modules.
 */
abstract class FeatureActivity<D : ViewDataBinding> : BaseActivity<FeatureViewModel, D>() {

    @Inject
    lateinit var configRepository: ConfigurationRepository

    /**
     * Defaults to FeatureViewModel. setViewModelType lets a screen use a subclass.
     */
    private var featureViewModelType: Class<out FeatureViewModel> = FeatureViewModel::class.java

    abstract fun getNavigationDrawer(): DrawerLayout

    abstract fun getNavigationList(): ExpandableListView

    fun getHeaderFragment(): HeaderFragment? = headerFragment

    override fun getViewModelType(): Class<out FeatureViewModel> = featureViewModelType

    override fun setViewModelType(viewModelType: Class<out FeatureViewModel>) {
        featureViewModelType = viewModelType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header takes the activity title; a module opened from the configuration names its own.
        intent.getStringExtra(Constants.CONFIG_TITLE)?.let { title = it }
        // Null when the intent carries no header extra.
        viewModel.headerImageUri.value = intent.getStringExtra(Constants.CONFIG_HEADER)

        // Replacing also drops a header restored after recreation, which has lost its callback.
        headerFragment = HeaderFragment(this as? HeaderFragment.HeaderFragmentListener)
        FragmentUtils.replaceFragment(this, headerFragment, R.id.header_container, false)

        // Assigned before the listeners below, which read these fields when clicked.
        mDrawerLayout = getNavigationDrawer()
        mDrawerList = getNavigationList()
        // The drawer lists the configured modules as loaded at start, with sub-modules shown as
        // children.
        mAdapter = NavigationMenuArrayAdapter(this, configRepository.modules)
        mDrawerList?.setAdapter(mAdapter)
        // An entry without a screen of its own (a group of sub-modules) expands instead.
        mDrawerList?.setOnGroupClickListener { _, _, group, _ -> openFromDrawer(mAdapter!!.getGroup(group)) }
        // A child click counts as handled only when its type opens a screen, and the drawer closes
        // only then.
        mDrawerList?.setOnChildClickListener { _, _, group, child, _ -> openFromDrawer(mAdapter!!.getChild(group, child)) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The header's views exist once the fragments have started; a subclass may have put its own header.
        getHeaderFragment()?.setMenuButtonClickListener(View.OnClickListener {
            // END matches the side that openFromDrawer closes.
            mDrawerLayout?.openDrawer(GravityCompat.END)
        })
    }

    /**
     * Returning false lets the list expand or collapse the group, while true consumes the click.
     */
    private fun openFromDrawer(module: MyModule): Boolean {
        if (!ModuleLauncher.open(this, module)) return false
        mDrawerLayout?.closeDrawer(GravityCompat.END)
        return true
    }
}
