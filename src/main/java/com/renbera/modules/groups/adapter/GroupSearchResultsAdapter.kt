/*
 * Lists group search results in a RecyclerView, with each row showing a group's image, name and
 * snippet. The adapter only reads its list, so after construction it has no way to change what it
 * shows. A tap anywhere on a row's layout passes that row's Group to
 * GroupSearchResultsAdapterListener.
 */
package com.renbera.modules.groups.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.databinding.ItemSearchGroupBinding
import com.renbera.helpers.GlideApp
import com.renbera.modules.groups.api.model.Group
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Adapter for displaying a list of Group objects in Search.
 *
 */
class GroupSearchResultsAdapter(
    private val groups: List<Group>,
    private val callback: GroupSearchResultsAdapterListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSearchGroupBinding.inflate(inflater, parent, false)
        return GroupHolder(binding, callback)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    /**
     * Every holder comes from onCreateViewHolder as a GroupHolder, so this cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = groups[position]
        (holder as GroupHolder).bind(group)
    }

    class GroupHolder(
        private val binding: ItemSearchGroupBinding,
        private val callback: GroupSearchResultsAdapterListener
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(group: Group) {
            // A missing image cancels any load still going into this recycled row and shows the
            // placeholder, so the earlier group's image never stays.
            if (group.image != null) {
                val imageUrl = "https://app-host.example/api/image/" + group.image
                // Center-crops first and then rounds all corners with radius 35 and margin 0, the
                // same treatment rows get in the all-groups list.
                val multi = MultiTransformation(CenterCrop(), RoundedCornersTransformation(35, 0, RoundedCornersTransformation.CornerType.ALL))
                GlideApp.with(binding.root.context)
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(multi))
                    .fallback(R.drawable.photo_placeholder)
                    .into(binding.groupImage)
            } else {
                GlideApp.with(binding.root.context).clear(binding.groupImage)
                binding.groupImage.setImageResource(R.drawable.photo_placeholder)
            }
            binding.groupName.text = group.groupName
            binding.snippet.text = group.snippet
            // The listener is set again on each bind so that a recycled row reports its current
            // group and not the one it showed earlier.
            binding.groupSearchResultLayout.setOnClickListener {
                callback.onMoreInfoClicked(group)
            }
        }
    }

    /**
     * The only callback is a request for more information about the tapped group.
     */
    interface GroupSearchResultsAdapterListener {
        fun onMoreInfoClicked(group: Group)
    }
}
