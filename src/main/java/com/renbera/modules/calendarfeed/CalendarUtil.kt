package com.renbera.modules.calendarfeed

import com.renbera.modules.calendarfeed.model.CalendarItem

import org.joda.time.DateTimeZone

object CalendarUtil {

    /**
     * One display item per day an event covers in the device's zone: the first day at the event's
     * start, each later day at its midnight (an end at midnight closes the day before). Sorted by
     * the day shown.
     */
    fun processMultidayEventsForList(items: List<CalendarItem>): MutableList<CalendarItem> {
        val zone = DateTimeZone.getDefault()
        val result = ArrayList<CalendarItem>()
        for (item in items) {
            // The zoned times are written back into the caller's items, not only into the copies.
            item.start = item.start.withZone(zone)
            item.end = item.end?.withZone(zone)
            // With no end, the event covers only its start day.
            val end = item.end ?: item.start
            // Example: 5 Mar 10:00 to 7 Mar 00:00 gives last = 6 Mar and rows on 5 Mar 10:00 and 6
            // Mar 00:00. An end before the start yields one row.
            val last = (if (end.isAfter(item.start) && end.millisOfDay == 0) end.minusMillis(1) else end).toLocalDate()
            var day = item.start.toLocalDate()
            result.add(item.onDay(item.start))
            while (day.isBefore(last)) {
                day = day.plusDays(1)
                result.add(item.onDay(day.toDateTimeAtStartOfDay(zone)))
            }
        }
        // sortBy is stable, so rows at the same instant keep their input order.
        result.sortBy { it.displayOnDate.millis }
        return result
    }
}
