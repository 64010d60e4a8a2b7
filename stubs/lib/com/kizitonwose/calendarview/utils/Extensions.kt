// Stands in for the CalendarView library (com.kizitonwose.calendarview, not served here): month
// steps.
package com.kizitonwose.calendarview.utils

import org.threeten.bp.YearMonth

val YearMonth.next: YearMonth
    get() = plusMonths(1)

val YearMonth.previous: YearMonth
    get() = minusMonths(1)
