package com.renbera.modules.calendarfeed.model

/**
 * A calendar of the feed: id is its position in the response's calendars, which items name.
 */
class CalendarContainer {
    /**
     * Defaults hold when the JSON omits a key. title may stay null.
     */
    var id: Int = 0
    var title: String? = null
}
