package com.renbera.modules.videofeed

import com.renbera.general.R
import com.renbera.helpers.ListItem

class HeaderListItem(internal val item : Any, internal val type : VideoFeedActivity.VideoItemType) : ListItem {

    /**
     * Every header reports the header layout id, which the adapter uses as the view type.
     */
    override fun getItemType() : Int {
        return R.layout.video_feed_table_header
    }

    override fun getData() : Any {
        return item
    }
}
