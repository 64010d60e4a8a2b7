package com.renbera.modules.calendarfeed.model

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty so a response missing either key still yields a non-null list.
 */
class CalendarResult {
    /**
     * The calendar items in this result.
     */
    @SerializedName("items")
    var calendarItems: List<CalendarItem> = ArrayList()

    /**
     * The calendars in this result.
     */
    @SerializedName("calendars")
    var calendars: List<String> = ArrayList()
}
