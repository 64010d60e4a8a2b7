package com.renbera.modules.calendarfeed

import com.renbera.general.R
import com.renbera.helpers.ListItem

/**
 * The row after the last month that loads the next one.
 */
class LoadMoreItem : ListItem {
    /**
     * The layout id doubles as the row's view type, as it does in CalendarItem.
     */
    override val itemType: Int
        get() = R.layout.calendar_event_item_load_more
    override val data: Any
        get() = this
}
