/*
 * Wraps a feed entry so it is shown with the header layout, exposing the wrapped entry as its
 * data.
 */
package com.renbera.modules.videofeed

import com.renbera.general.R
import com.renbera.helpers.ListItem

class HeaderListItem(internal val item : Any, internal val type : VideoFeedActivity.VideoItemType) : ListItem {

    override val itemType : Int
        get() = R.layout.video_feed_table_header

    override val data : Any
        get() = item
}
