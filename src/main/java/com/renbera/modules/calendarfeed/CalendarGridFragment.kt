/*
 * Shows a scrollable month calendar that puts a dot on each day with events, keeps one selected
 * day, and asks a shared view model for each month's events as the user scrolls. onViewCreated
 * sets up a five-month window, installs binders for day cells and month headers, a scroll listener
 * and two arrow buttons. setEvents groups incoming items by date into eventsMap and redraws every
 * cell, and the day binder reads that map. The day container's click handler writes selectedDate
 * back into the fragment and refreshes the affected cells, so onCreate must have set viewModel
 * before any cell is bound or clicked.
 */
package com.renbera.modules.calendarfeed

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.R
import com.renbera.general.daysOfWeekFromLocale
import com.renbera.general.databinding.CalendarDayLayoutBinding
import com.renbera.general.databinding.CalendarMonthHeaderBinding
import com.renbera.general.databinding.FragmentCalendarGridBinding
import com.renbera.general.setTextColorRes
import com.renbera.general.toThreeTenLocalDate
import com.renbera.modules.calendarfeed.model.CalendarItem
import com.renbera.modules.calendarfeed.model.CalendarMonthEvents
import com.renbera.modules.calendarfeed.viewmodel.CalendarEventViewModel
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import dagger.android.support.AndroidSupportInjection
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import java.util.Locale
import javax.inject.Inject
import android.widget.TextView

class CalendarGridFragment : Fragment(R.layout.fragment_calendar_grid) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: CalendarEventViewModel

    private lateinit var binding: FragmentCalendarGridBinding
    /**
     * The "MMMM" pattern gives only the full month name; the scroll listener appends the year
     * separately.
     */
    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    /**
     * Null means no day is selected; only days that belong to the displayed month can become
     * selected.
     */
    private var selectedDate: LocalDate? = null
    /**
     * The arrow buttons step from this month, and the scroll listener overwrites it, so a swipe
     * followed by a tap continues from the visible month.
     */
    private var calendarMonth = YearMonth.now()
    /**
     * An arrow tap sets this and the next scroll callback clears it, so further taps are ignored
     * until the previous scroll has reported.
     */
    private var isLoading = false
    /**
     * setEvents replaces this whole map; every list in it holds at least one item, because each
     * list is created only when an item is added.
     */
    var eventsMap: Map<LocalDate, List<CalendarItem>> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // The view model is scoped to the activity, so this fragment shares one instance with
        // anything else in that activity that requests it.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(CalendarEventViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarGridBinding.bind(view)

        val daysOfWeek = daysOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        val startMonth = currentMonth.minusMonths(2)
        val endMonth = currentMonth.plusMonths(2)

        // The window spans two months on each side of today, e.g. current month June gives April
        // through August; the first day of the week comes from the locale.
        binding.calendarView.setup(startMonth, endMonth, daysOfWeek.first())
        binding.calendarView.scrollToMonth(currentMonth)
        calendarMonth = currentMonth

        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@CalendarGridFragment, view)

            // Called when a new day container should be bound.
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.binding.calendarDayText
                val layout = container.binding.calendarDayLayout
                textView.text = day.date.dayOfMonth.toString()

                val dotView = container.binding.eventIndicator
                dotView.background = null
                
                
                // eventsMap is empty until the first setEvents call, so a day bound before it shows
                // no dot.
                val eventsForDate = eventsMap[day.date]
                // Containers are recycled, so the dot is reset here; otherwise a dot left from
                // another date would stay visible.
                dotView.isVisible = false
                if (!eventsForDate.isNullOrEmpty()) {
                    dotView.isVisible = true
                }


                if (day.owner == DayOwner.THIS_MONTH) {
                    if (selectedDate == day.date) {
                        // Reading with !! requires darkAccentColor to hold a value whenever a
                        // selected day is bound.
                        container.binding.selectedIndicator.setColorFilter(viewModel.darkAccentColor.value!!)
                        container.binding.selectedIndicator.isVisible = true
                        textView.setTextColor(Color.WHITE)
                    } else {
                        container.binding.selectedIndicator.isVisible = false
                        textView.setTextColorRes(R.color.text_color_dark)
                    }
                } else {
                    // Leading and trailing days from neighbouring months are greyed and lose any
                    // layout background.
                    textView.setTextColorRes(R.color.secondaryGrey)
                    layout.background = null
                }
            }
        }

        binding.calendarView.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View) = MonthViewContainer(this@CalendarGridFragment, view)

            override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                // The tag marks a header whose legend is already filled, so a recycled header is
                // not relabelled; the labels do not depend on the month.
                if (container.legendLayout.tag == null) {
                    container.legendLayout.tag = month.yearMonth

                    // Every legend child must be a TextView, with no more children than daysOfWeek
                    // has entries; child i shows daysOfWeek[i], so a Monday-first locale puts MON
                    // first.
                    container.legendLayout.children.map { it as TextView }
                        .forEachIndexed { index, tv ->
                            tv.text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH)
                            tv.setTextColorRes(R.color.text_color_dark)
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        }
                }
            }
        }

        // This runs after each month change, from a swipe or from an arrow's scrollToMonth: it
        // sets the title, requests that month's events and lets the arrows work again.
        binding.calendarView.monthScrollListener = {
            val monthTitle = "${monthTitleFormatter.format(it.yearMonth)} ${it.yearMonth.year}"
            binding.monthYearText.text = monthTitle
            calendarMonth = it.yearMonth

            viewModel.getEventsForMonth(calendarMonth.monthValue, calendarMonth.year)
            isLoading = false

            selectedDate?.let {
                // Clear selection if we scroll to a new month.
                selectedDate = null
                // Rebinding the old date removes its highlight, now that selectedDate is null.
                binding.calendarView.notifyDateChanged(it)
            }
        }

        binding.nextMonthImage.setOnClickListener {
            if (!isLoading) {
                // The range is re-centred on the target month so it sits in the middle of a
                // five-month window, which lets taps move beyond the starting range.
                calendarMonth = calendarMonth.next
                isLoading = true
                binding.calendarView.updateMonthRange(
                    calendarMonth.minusMonths(2),
                    calendarMonth.plusMonths(2)
                )
                // Scrolling triggers monthScrollListener, and that listener resets isLoading.
                binding.calendarView.scrollToMonth(calendarMonth)
            }
        }

        binding.previousMonthImage.setOnClickListener {
            if (!isLoading) {
                calendarMonth = calendarMonth.previous
                isLoading = true
                binding.calendarView.updateMonthRange(
                    calendarMonth.minusMonths(2),
                    calendarMonth.plusMonths(2)
                )
                binding.calendarView.scrollToMonth(calendarMonth)
            }
        }
    }

    /**
     * Flattens all month groups, then buckets each item by displayOnDate converted to a LocalDate;
     * items on the same day share one list in arrival order. An empty months list removes every
     * dot.
     */
    fun setEvents(months: List<CalendarMonthEvents>) {
        val calendarItems = mutableListOf<CalendarItem>()
        months.forEach { group ->
            calendarItems.addAll(group.items)
        }

        val map = mutableMapOf<LocalDate, MutableList<CalendarItem>>()
        calendarItems.forEach { item ->
            val date = item.displayOnDate.toThreeTenLocalDate()
            map.getOrPut(date) { mutableListOf() }.add(item)
        }

        eventsMap = map
        // Redraws every cell so the dots match the new map; this reads binding, which is set only
        // in onViewCreated.
        binding.calendarView.notifyCalendarChanged()

    }

    class DayViewContainer(private val fragment: CalendarGridFragment, view: View) :
        ViewContainer(view) {
        /**
         * The day binder assigns this before the view is shown, so a click always finds it set.
         */
        lateinit var day: CalendarDay
        val binding = CalendarDayLayoutBinding.bind(view)

        init {
            view.setOnClickListener {

                // Taps on days from other months and on the day already selected are ignored, so
                // tapping a day again neither clears the selection nor notifies the view model
                // again.
                if (day.owner == DayOwner.THIS_MONTH && fragment.selectedDate != day.date) {
                    val oldDate = fragment.selectedDate
                    fragment.selectedDate = day.date
                    // The new date is refreshed first and the old date second; both rebinds read
                    // the updated selectedDate.
                    fragment.binding.calendarView.notifyDateChanged(day.date)

                    if (oldDate != null) {
                        fragment.binding.calendarView.notifyDateChanged(oldDate)
                    }
                    // The view model is told about the day only after both cells have been asked
                    // to redraw.
                    fragment.viewModel.onDaySelected(day)
                }
            }
        }
    }

    class MonthViewContainer(private val fragment: CalendarGridFragment, view: View) :
        ViewContainer(view) {
        val calendarHeaderBinding = CalendarMonthHeaderBinding.bind(view)
        val legendLayout = calendarHeaderBinding.legendLayout
        /**
         * This refers to the fragment's own month title view, not to a view inside the header
         * layout.
         */
        val monthHeaderText = fragment.binding.monthYearText
    }
}
