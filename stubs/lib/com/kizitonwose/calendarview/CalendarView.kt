// Stands in for the CalendarView library (com.kizitonwose.calendarview, not served here): a month
// grid that shows one month of its range at a time, written from CalendarGridFragment's calls.
// The day and header layouts come from the cv_dayViewResource and cv_monthHeaderResource attributes.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * A LinearLayout showing one month at a time; the library's CalendarView is a RecyclerView that
 * scrolls through the whole range.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            refresh()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            refresh()
        }

    /** Called with each month the grid comes to show, the first one included. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private val dayViewResource: Int
    private val monthHeaderResource: Int
    private lateinit var startMonth: YearMonth
    private lateinit var endMonth: YearMonth
    private var firstDayOfWeek = DayOfWeek.SUNDAY
    private var month: YearMonth? = null
    private var shownMonth: YearMonth? = null
    private var header: ViewContainer? = null
    private val weeks = mutableListOf<Pair<LinearLayout, List<ViewContainer>>>()
    private var pending = false

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        a.recycle()
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek
        updateMonthRange(startMonth, endMonth)
    }

    /** A shown month that falls out of the new range gives way to its first month. */
    fun updateMonthRange(startMonth: YearMonth, endMonth: YearMonth) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        val m = month
        if (m == null || m < startMonth || m > endMonth) month = startMonth
        refresh()
    }

    /** Shows the month when it is in the range. */
    fun scrollToMonth(month: YearMonth) {
        if (month >= startMonth && month <= endMonth) {
            this.month = month
            refresh()
        }
    }

    /**
     * Rebinds the whole shown month; the library rebinds only the cells of the given date.
     */
    fun notifyDateChanged(date: LocalDate) = refresh()

    fun notifyCalendarChanged() = refresh()

    // Binding waits for the main loop's next turn, so the callers' state is in place and a run of
    // changes rebinds once.
    private fun refresh() {
        if (!pending) {
            pending = true
            post {
                pending = false
                render()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun render() {
        val ym = month ?: return
        val binder = dayBinder as DayBinder<ViewContainer>? ?: return
        val inflater = LayoutInflater.from(context)
        // Whole weeks from the one holding the 1st to the one holding the last day.
        val first = ym.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        val last = ym.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)))
        val days = generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.map {
            val owner = YearMonth.from(it)
            CalendarDay(it, when {
                owner < ym -> DayOwner.PREVIOUS_MONTH
                owner > ym -> DayOwner.NEXT_MONTH
                else -> DayOwner.THIS_MONTH
            })
        }.toList().chunked(7)
        val calendarMonth = CalendarMonth(ym, days)

        val headerBinder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
        if (headerBinder != null && monthHeaderResource != 0) {
            val h = header ?: headerBinder.create(
                inflater.inflate(monthHeaderResource, this, false).also { addView(it, 0) }
            ).also { header = it }
            headerBinder.bind(h, calendarMonth)
        }

        days.forEachIndexed { i, week ->
            if (i == weeks.size) {
                val row = LinearLayout(context)
                weeks.add(row to List(7) {
                    val cell = inflater.inflate(dayViewResource, row, false)
                    row.addView(cell, LinearLayout.LayoutParams(0, cell.layoutParams.height, 1f))
                    binder.create(cell)
                })
                addView(row)
            }
            week.forEachIndexed { d, day -> binder.bind(weeks[i].second[d], day) }
        }
        weeks.forEachIndexed { i, (row, _) -> row.visibility = if (i < days.size) VISIBLE else GONE }

        if (ym != shownMonth) {
            shownMonth = ym
            monthScrollListener?.invoke(calendarMonth)
        }
    }
}
