package com.renbera.modules.calendarfeed.model

/**
 * The display items of one month under its label, e.g. "MARCH 2024".
 */
class CalendarMonthEvents {
    var monthName: String = ""
    var items: MutableList<CalendarItem> = ArrayList()
    var startIndex: Int = 0
    /**
     * Read from items each time, so it follows any change to the list.
     */
    val itemCount: Int
        get() = items.size
}
