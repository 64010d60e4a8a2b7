package com.renbera.modules.videofeed

import com.renbera.general.R
import com.renbera.helpers.ListItem
import org.joda.time.DateTime

/**
 * A video series: one thumbnail row standing for the videos it holds.
 */
class VideoFeedContainer(val title: String?, val thumbnailLarge: String?, val createdDate: DateTime?, val videoFeedItems: List<VideoFeedItem>) : ListItem {
    override val itemType: Int = R.layout.video_feed_list_item
    /**
     * data returns the row itself, which onVideoClicked tells apart by type.
     */
    override val data: Any
        get() = this
}
