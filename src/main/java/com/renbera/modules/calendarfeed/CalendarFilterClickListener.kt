package com.renbera.modules.calendarfeed

import android.content.DialogInterface

/**
 * Filters the list by the calendar title chosen in the dialog (titles[0] is "All Calendars").
 */
class CalendarFilterClickListener(
    private val titles: Array<String?>,
    private val activity: CalendarEventActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the tapped row's index, so titles must be in the order the dialog lists them.
        activity.calendarViewModel.filterByCalendar(titles[which])
    }
}
