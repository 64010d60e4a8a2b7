// Stands in for the CalendarView library (com.kizitonwose.calendarview, not served here): one day
// cell of the month grid.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner)
