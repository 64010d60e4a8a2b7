package com.renbera.general.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.configuration.HomeInfo
import com.renbera.general.MyModule
import com.renbera.general.databinding.HomeLayoutTileItemBinding
import com.renbera.helpers.GlideApp
import org.apache.commons.lang3.StringUtils

/**
 * Adapter for home-screen tiles; every row uses one view type, so each holder is a TileHolder and
 * modules are read by position.
 */
class HomeTileRecyclerAdapter(
    private var info: HomeInfo,
    private var modules: ArrayList<MyModule>,
    private var callback: HomeTileAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface HomeTileAdapterListener {
        fun onTileClicked(module: MyModule, view: View)
    }

    class TileHolder(
        private var binding: HomeLayoutTileItemBinding,
        private var info: HomeInfo,
        private var callback: HomeTileAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(module: MyModule) {
            // SET TILE SIZE

            val params = binding.homeScreenTileIcon.layoutParams as ConstraintLayout.LayoutParams
            var source = module.moduleTile;
            if (module.isWideTile) {
                // "H,2:1" makes the icon's height follow its width at a 2:1 width-to-height ratio,
                // so a wide tile is half as tall as it is wide; a square tile uses "H,1:1".
                params.dimensionRatio = "H,2:1"
                source = module.moduleTileWide;
            } else {
                params.dimensionRatio = "H,1:1"
            }
            // The params must be set back on the view for the changed ratio to take effect on a
            // recycled holder.
            binding.homeScreenTileIcon.layoutParams = params

            // The title shows only when the layout style is not "tile-full", tiles are not hidden,
            // and the title is non-empty and non-null; otherwise it is GONE, so it takes no space.
            if (info.prefLayoutStyle != "tile-full" && !info.prefHideTiles && StringUtils.isNotEmpty(module.moduleTitle)) {
                binding.homeScreenTileText.visibility = View.VISIBLE
                binding.homeScreenTileText.text = module.moduleTitle
            } else {
                binding.homeScreenTileText.visibility = View.GONE
            }

            // Loads the wide or square image chosen above, with a 10000 ms timeout.
            GlideApp.with(binding.root.context).load(source).timeout(10000).into(binding.homeScreenTileIcon)
            // The listener is replaced on each bind so a recycled holder reports the module it now
            // shows, passing the root view rather than the clicked container.
            binding.tileContainerLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    callback.onTileClicked(module, binding.root)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = HomeLayoutTileItemBinding.inflate(inflater, parent, false)
        return TileHolder(binding, info, callback)
    }

    override fun getItemCount(): Int {
        return modules.size;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = modules[position]
        // Cast is safe only while onCreateViewHolder always returns a TileHolder.
        val tileHolder = holder as TileHolder
        tileHolder.bind(row)
    }
}
