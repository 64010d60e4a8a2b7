// Stands in for the CalendarView library (com.kizitonwose.calendarview, not served here): a month
// of the grid, its days in rows of one week.
package com.kizitonwose.calendarview.model

import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)
