/*
 * Fills the home screen's tile grid from the configured modules and opens a module when its tile
 * is clicked. onCreate runs the FeatureActivity setup first, then copies the home info's header
 * image into the view model, then attaches a two-column grid. The span lookup and the adapter
 * share one list of modules. Tile clicks come back through the adapter listener and go to
 * ModuleLauncher.
 */
package com.renbera.general.home

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.renbera.configuration.HomeInfo
import com.renbera.general.ModuleLauncher
import com.renbera.general.MyModule
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityHomeBinding

/**
 * The home screen: a tile for each configured module, two to a row, a wide tile taking a whole row.
 */
class HomeActivity : FeatureActivity<ActivityHomeBinding>(), HomeTileRecyclerAdapter.HomeTileAdapterListener {

    override fun getLayoutRes(): Int = R.layout.activity_home

    override fun getNavigationDrawer(): DrawerLayout = dataBinding.navigationDrawer

    override fun getNavigationList(): ExpandableListView = dataBinding.navigationContent.rightDrawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a default HomeInfo when the view model holds none, so the header image and
        // the adapter always get an object.
        val homeInfo = viewModel.homeInfo.value ?: HomeInfo()
        viewModel.headerImageUri.value = homeInfo.headerImage

        // Copies the modules into a new list, so the span lookup and the adapter read the same
        // fixed snapshot.
        val modules = ArrayList(configRepository.modules)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A wide tile that does not fit beside a narrow one moves to the next row. For
            // example, narrow, wide, narrow, narrow gives rows [narrow, gap], [wide], [narrow,
            // narrow].
            override fun getSpanSize(position: Int): Int = if (modules[position].isWideTile) 2 else 1
        }
        dataBinding.homeTiles.layoutManager = layoutManager
        dataBinding.homeTiles.adapter = HomeTileRecyclerAdapter(homeInfo, modules, this)
    }

    override fun onTileClicked(module: MyModule, view: View) {
        ModuleLauncher.open(this, module)
    }
}
