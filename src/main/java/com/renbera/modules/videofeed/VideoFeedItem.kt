package com.renbera.modules.videofeed

import com.renbera.general.R
import com.renbera.helpers.ListItem
import org.joda.time.DateTime

/**
 * A single video of the feed, shown as a thumbnail row; a tap opens its url.
 */
class VideoFeedItem(val title: String?, val thumbnailLarge: String?, val createdDate: DateTime?, val url: String?) : ListItem {
    /**
     * This uses the same row layout as a series, and data returns the item itself for
     * onVideoClicked.
     */
    override val itemType: Int = R.layout.video_feed_list_item
    override val data: Any
        get() = this
}
