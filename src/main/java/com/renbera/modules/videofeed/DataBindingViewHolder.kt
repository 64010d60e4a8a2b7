/*
 * Binds one row of the video feed. Every row forwards clicks to the adapter's listener. The item's
 * type is paired with the binding's type: video rows load the large thumbnail, and header rows
 * fill in the title, date and video count. Any pairing not listed leaves the row as it is, apart
 * from the click handler.
 */
package com.renbera.modules.videofeed

import android.content.Context
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.renbera.general.R
import com.renbera.general.databinding.VideoFeedListItemBinding
import com.renbera.general.databinding.VideoFeedTableHeaderBinding
import com.renbera.helpers.GlideApp
import com.renbera.helpers.ListItem

class DataBindingViewHolder(internal val binding: ViewDataBinding, private val callback: VideoFeedRecyclerAdapter.VideoFeedAdapterListener, internal val context: Context, private val hideDates: Boolean) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ListItem) {
        // The listener is set on every bind, so a recycled view always reports the item it now
        // shows.
        binding.root.setOnClickListener {
            callback.onVideoClicked(item)
        }

        if (item is VideoFeedItem && binding is VideoFeedListItemBinding) {
            GlideApp.with(context)
                    .load(item.thumbnailLarge)
                    .into(binding.thumbnailImageView)
        }
        else if (item is VideoFeedContainer && binding is VideoFeedListItemBinding) {
            GlideApp.with(context)
                    .load(item.thumbnailLarge)
                    .into(binding.thumbnailImageView)
        }

        else if (item is HeaderListItem && binding is VideoFeedTableHeaderBinding && binding.root.id == R.id.video_feed_header_layout) {
            // Header rows also need their root view id to match the header layout; otherwise
            // nothing in the header is set.
            if (item.data is VideoFeedContainer) {
                val container = item.data as VideoFeedContainer
                binding.videoFeedItemTitle.text = container.title
                // With no created date the text is cleared, so a recycled row never keeps another
                // item's date.
                binding.videoFeedItemDate.text = container.createdDate?.toString("MMMM d, yyyy")
                // Fills the string resource with the container's item count. For example, a
                // container holding 3 videos shows the formatted text with 3.
                binding.videoFeedVideoCount.text = String.format(context.getString(R.string.video_count), container.videoFeedItems.size)

                // Only container headers follow hideDates; video headers always hide the date
                // below.
                binding.videoFeedItemDate.visibility = if (hideDates) View.GONE else View.VISIBLE
            } else if (item.data is VideoFeedItem) {
                val vidItem = item.data as VideoFeedItem
                binding.videoFeedItemTitle.text = vidItem.title
                if(vidItem.createdDate != null) binding.videoFeedItemDate.text = vidItem.createdDate.toString("MMMM d, yyyy")
                // Cleared because a recycled header row may still show a container's count.
                binding.videoFeedVideoCount.text = ""
                binding.videoFeedItemDate.visibility = View.GONE
            }
        }
    }
}
