package com.renbera.modules.calendarfeed.model

import com.google.gson.annotations.SerializedName

/**
 * The calendar endpoint's reply: {"data": {"items": [...], "calendars": [...]}}.
 */
class CalendarApiResponse {
    /**
     * A reply without "data" keeps this empty default rather than null.
     */
    @SerializedName("data")
    var data: CalendarResult = CalendarResult()
}
