/*
 * Shows the video feed as a RecyclerView list of header and item rows. setVideosList expands the
 * feed into its own list, in which each video or container is placed after a header. The count,
 * view types and bindings are all read from that list. Each item's itemType doubles as the layout
 * id that onCreateViewHolder uses to pick a binding. DataBindingViewHolder then fills the row and
 * sends clicks to the listener.
 */
package com.renbera.modules.videofeed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.renbera.configuration.ConfigurationManager
import com.renbera.general.R
import com.renbera.general.databinding.VideoFeedListItemBinding
import com.renbera.general.databinding.VideoFeedTableHeaderBinding
import com.renbera.helpers.ListItem

class VideoFeedRecyclerAdapter(internal val callback: VideoFeedAdapterListener, val context: Context, internal val hideDates : Boolean) : ListAdapter<ListItem, DataBindingViewHolder>(object : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem.itemType == newItem.itemType
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem == newItem
    }
}) {

    // Every position-based override reads this list, not the ListAdapter's submitted list.
    private var allItems = mutableListOf<ListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : DataBindingViewHolder {

        // View types are layout ids; any id other than the two handled here throws.
        val binding: ViewDataBinding = when (viewType) {
            R.layout.video_feed_list_item -> VideoFeedListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            R.layout.video_feed_table_header -> {
                val headerBinding =
                    VideoFeedTableHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // parseColor accepts "#AARRGGBB", so the accent's first character is dropped and
                // an alpha prefix is added; for example, "#336699" becomes "#E6336699".
                headerBinding.root.setBackgroundColor(Color.parseColor("#E6" + ConfigurationManager.getInstance().homeInfo.dark_accent_color.substring(1)))

                headerBinding
            }
            else -> throw IllegalArgumentException("no supported item id")
        }

        return DataBindingViewHolder(binding, callback, context, hideDates)
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        val item = allItems[position]
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = allItems[position]
        return item.itemType
    }

    override fun getItemCount(): Int {
        return allItems.size
    }

    // Rebuilds the rows from scratch. For example, [video A, container B] becomes [header(A), A,
    // header(B), B], giving a count of 4. Entries that are neither type are left out.
    fun setVideosList(videos: List<ListItem>) {
        allItems.clear()

        for (video in videos) {
            if (video is VideoFeedItem) {
                val header = HeaderListItem(video, VideoFeedActivity.VideoItemType.VIDEO_FEED_ITEM_HEADER)
                allItems.add(header)
                allItems.add(video)
            }
            if (video is VideoFeedContainer) {
                val header = HeaderListItem(video, VideoFeedActivity.VideoItemType.VIDEO_FEED_CONTAINER_HEADER)
                allItems.add(header)
                allItems.add(video)
            }
        }

        // The whole list is redrawn because the rows were replaced in place, without diffing.
        notifyDataSetChanged()
    }

    interface VideoFeedAdapterListener {
        fun onVideoClicked(item: ListItem)
    }
}
