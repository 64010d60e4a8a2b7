// Stands in for the CalendarView library (com.kizitonwose.calendarview, not served here): which
// month a day cell of the grid belongs to.
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
