/*
 * Loads calendar events one month at a time from a remote service and publishes them through
 * LiveData, either as a growing list of months or as a single-month standard view. The navigation
 * methods move the month and year counters, fetchCalendarEvents builds that month's date range and
 * subscribes to the request, and processResult merges the month into allData, copies it into
 * currentlyDisplayedEvents and sets a scroll position. On failure, handleError shows a message and
 * resetMonthValues rolls the counters back. filterByCalendar rebuilds the displayed list from
 * allData, using the title-to-id map that processResult fills.
 */
package com.renbera.modules.calendarfeed.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renbera.general.LogUtils
import com.renbera.modules.calendarfeed.CalendarUtil
import com.renbera.modules.calendarfeed.api.CalendarApiService
import com.renbera.modules.calendarfeed.model.CalendarApiResponse
import com.renbera.modules.calendarfeed.model.CalendarContainer
import com.renbera.modules.calendarfeed.model.CalendarItem
import com.renbera.modules.calendarfeed.model.CalendarMonthEvents
import com.kizitonwose.calendarview.model.CalendarDay

import io.reactivex.disposables.CompositeDisposable

import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class CalendarEventViewModel @Inject constructor(internal var calendarApiService: CalendarApiService) : ViewModel() {

    private val TAG = this.javaClass.simpleName

    enum class RequestType {
        INITIAL,
        PREVIOUS_MONTH,
        NEXT_MONTH
    }

    /**
     * Master list of loaded months in display order; it is mutated in place and never replaced,
     * and the displayed lists are copied from it.
     */
    private var allData: MutableLiveData<MutableList<CalendarMonthEvents>> = MutableLiveData()
    var currentlyDisplayedEvents: MutableLiveData<MutableList<CalendarMonthEvents>> = MutableLiveData()
    /**
     * Keyed by calendar title; each id is the title's position in the latest response that listed
     * it, and filterByCalendar matches it against item.calendar.
     */
    var calendars: MutableLiveData<MutableMap<String, CalendarContainer>> = MutableLiveData()
    var progressDialogText: MutableLiveData<String> = MutableLiveData()
    var errorMessage: MutableLiveData<String> = MutableLiveData()
    var scrollToIndex: MutableLiveData<Int> = MutableLiveData()
    var isStandardView: MutableLiveData<Boolean> = MutableLiveData()
    var selectedDay: MutableLiveData<CalendarDay> = MutableLiveData()
    var darkAccentColor: MutableLiveData<Int> = MutableLiveData()
    /**
     * Sent with every request, so it must be set before any fetch.
     */
    var featureId = ""
    private val requests = CompositeDisposable()

    //values for keeping track of month/year from calendar API
    var previousMonth = -1
        private set
    var previousYear = -1
        private set
    var nextMonth = -1
        private set
    var nextYear = -1
        private set
    /**
     * previousMonth/Year track the earliest month reached, nextMonth/Year the latest, and
     * startMonth/Year the month at creation; months run 1 to 12.
     */
    var startMonth = -1
        private set
    var startYear = -1
        private set

    init {
        allData.value = ArrayList()
        calendars.value = HashMap()
        currentlyDisplayedEvents.value = ArrayList()
        isStandardView.value = false
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so the month index 2 is stored as 3.
        startMonth = cal.get(Calendar.MONTH) + 1
        startYear = cal.get(Calendar.YEAR)
        // Both counters start at the current month, so the first step in either direction lands on
        // the adjacent month.
        previousMonth = startMonth
        previousYear = startYear
        nextMonth = startMonth
        nextYear = startYear
    }

    /** [step] is the counter move a failure undoes; in the standard view it differs from [requestType]. */
    private fun fetchCalendarEvents(month: Int, year: Int, requestType: RequestType, step: RequestType = requestType) {
        // An initial load replaces what is shown, so the loaded months are dropped before the
        // request starts.
        if (requestType == RequestType.INITIAL) {
            currentlyDisplayedEvents.postValue(ArrayList())
            allData.value?.clear()
        }

        val startDateString = getStartDateString(month, year)
        // Uses setValue, so this method must run on the main thread.
        progressDialogText.value = "Loading..."

        val startDate = getStartDate(month, year)
        val endDateString = getEndDateString(month, year)

        val monthLbl = getMonthLabel(startDate)
        // The subscription is kept in requests so that onCleared can dispose of it.
        requests.add(calendarApiService.fetchCalendarEvents(featureId, startDateString, endDateString).subscribe({
            processResult(it, monthLbl, requestType)
            progressDialogText.postValue("")
        }, {
            // Passes step rather than requestType, so the rollback matches the counter that
            // actually moved, even when the standard view sent INITIAL.
            handleError(it, step)
        }))
    }

    // A request still running when the screen is gone is cancelled.
    override fun onCleared() {
        requests.dispose()
    }

    private fun handleError(error: Throwable?, requestType: RequestType) {
        // An error with no localized message is logged by its class name.
        if (error != null) {
            Log.e(TAG, error.localizedMessage ?: error.toString())

            if (error is SocketTimeoutException) {
                errorMessage.value = "The request took too long, please try again."
            } else {
                errorMessage.value = "An error occurred while retrieving events. Please try again later."
            }

            progressDialogText.value = ""

            // Undoing the step lets the same navigation call ask for the failed month again.
            resetMonthValues(requestType)
        }
    }

    fun processResult(result: CalendarApiResponse, monthLabel: String, requestType: RequestType) {
        val today = DateTime.now()
        var calendarId = 0
        var cummulativeItemCount = 0

        //setup calendars list
        for (cal in result.data.calendars) {
            val calendarContainer = CalendarContainer()
            calendarContainer.id = calendarId
            calendarContainer.title = cal
            calendars.value?.put(cal, calendarContainer)
            calendars.postValue(calendars.value)
            calendarId++
        }

        val monthObj = CalendarMonthEvents()
        monthObj.monthName = monthLabel
        // The month's items come from CalendarUtil.processMultidayEventsForList.
        monthObj.items = CalendarUtil.processMultidayEventsForList(result.data.calendarItems)

        // In the list view, with today the 10th and this month's items starting on the 5th, 8th
        // and 12th, the count is 1 for the header plus 2 earlier items, so scrollToIndex becomes
        // 3.
        when (requestType) {
            RequestType.INITIAL -> {
                // Cleared again here: of two initial loads in flight (the grid's start) one month stays.
                allData.value?.clear()
                allData.value?.add(monthObj)

                //If we are loading the initial month of events, scroll to the next upcoming event (or current event if applicable)
                // In the list view the month's header row comes first.
                if (isStandardView.value != true) cummulativeItemCount = 1
                for (item in monthObj.items) {
                    // Only items shown in the current calendar month are counted. The first item
                    // starting after now stops the loop; if none does, the count of earlier items
                    // is left as the index below.
                    if (today.monthOfYear() == item.displayOnDate.monthOfYear()) {
                        if (today.isBefore(item.start)) {
                            scrollToIndex.value = cummulativeItemCount
                            break
                        } else {
                            cummulativeItemCount++
                        }
                    }
                }
            }

            RequestType.PREVIOUS_MONTH -> {
                // Prepending leaves the count at 0, so the scroll position is not changed.
                allData.value?.add(0, monthObj)
            }

            RequestType.NEXT_MONTH -> {
                allData.value?.let { data ->
                    //Calculate how many items are in the list so we can scroll to that position
                    data.forEach {
                        // Each earlier month adds its itemCount plus one header row; months of 4
                        // and 6 items give 12, which is the new month's header position.
                        cummulativeItemCount += it.itemCount + 1
                    }

                    data.add(monthObj)
                }
            }
        }

        //Now show all of the items in the list
        allData.value?.let { data ->
            currentlyDisplayedEvents.value?.clear()
            currentlyDisplayedEvents.value?.addAll(data)
            currentlyDisplayedEvents.value = currentlyDisplayedEvents.value
        }

        // Only a positive count is published; in the standard view, with no earlier item this
        // month, no scroll is set.
        if (cummulativeItemCount > 0) {
            scrollToIndex.value = cummulativeItemCount
        }
    }

    fun getEventsForMonth(month: Int, year: Int) {
        fetchCalendarEvents(month, year, RequestType.INITIAL)
    }

    fun getCurrentMonthEvents() {
        fetchCalendarEvents(startMonth, startYear, RequestType.INITIAL)
    }

    fun getPreviousMonthEvents() {
        // January steps back to December of the year before.
        if (previousMonth == 1) {
            previousMonth = 12
            previousYear--
        } else {
            previousMonth--
        }
        // In the standard view one month is shown at a time, so the next step starts from it too.
        if (isStandardView.value == true) { nextMonth = previousMonth; nextYear = previousYear }

        // The standard view replaces the shown month via INITIAL, while PREVIOUS_MONTH stays the
        // step for rollback.
        fetchCalendarEvents(
            previousMonth,
            previousYear,
            if (isStandardView.value == true) {
                RequestType.INITIAL
            } else {
                RequestType.PREVIOUS_MONTH
            }, RequestType.PREVIOUS_MONTH)
    }

    fun getNextMonthEvents() {
        // December steps forward to January of the next year.
        if (nextMonth == 12) {
            nextMonth = 1
            nextYear++
        } else {
            nextMonth++
        }
        if (isStandardView.value == true) { previousMonth = nextMonth; previousYear = nextYear }

        fetchCalendarEvents(
            nextMonth,
            nextYear,
            if (isStandardView.value == true) {
                RequestType.INITIAL
            } else {
                RequestType.NEXT_MONTH
            }, RequestType.NEXT_MONTH)
    }

    /**
     * Undoes the step taken in getPreviousMonthEvents or getNextMonthEvents, so a retry after a
     * failed fetch asks for the same month again (in the standard view both counters go back).
     * INITIAL requests moved no counter, so nothing is undone for them.
     */
    fun resetMonthValues(requestType: RequestType) {
        //Reset month/year values so they are good to call the method again
        when (requestType) {
            RequestType.NEXT_MONTH -> {
                // Reverses the next step: month 1 goes back to 12 of the year before.
                if (nextMonth == 1) {
                    nextMonth = 12
                    nextYear--
                } else {
                    nextMonth--
                }
                if (isStandardView.value == true) { previousMonth = nextMonth; previousYear = nextYear }
            }

            RequestType.PREVIOUS_MONTH -> {
                // Reverses the previous step: month 12 goes forward to 1 of the next year.
                if (previousMonth == 12) {
                    previousMonth = 1
                    previousYear++
                } else {
                    previousMonth++
                }
                if (isStandardView.value == true) { nextMonth = previousMonth; nextYear = previousYear }
            }

            else -> {}
        }
    }

    private fun getStartDateString(month: Int, year: Int): String {
        var startDateString: String
        val startDate: org.joda.time.DateTime = getStartDate(month, year)

        try {
            // The start is the first day of the month at midnight in the device zone, with its
            // offset, as yyyy-MM-ddTHH:mm:ss±HH:mm.
            startDateString = startDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ"))
        } catch (e: UnsupportedEncodingException) {
            // A failure sends an empty start string, and the exception is logged.
            startDateString = ""
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.modules.calendarfeed.viewmodel")
        }

        return startDateString
    }

    private fun getStartDate(month: Int, year: Int): org.joda.time.DateTime {
        return org.joda.time.DateTime(year, month, 1, 0, 0, 0, 0, DateTimeZone.getDefault())
    }

    private fun getEndDateString(month: Int, year: Int): String {
        // The end is the day before the first of the following month; for month 12 that is the
        // 31st, and for month 2 it is the 28th or 29th.
        val endMonth = if (month == 12) 1 else month + 1
        val endYear = if (month == 12) year + 1 else year

        val endDateObj = DateTime(endYear, endMonth, 1, 0, 0, 0, 0, DateTimeZone.getDefault())

        val d = endDateObj.minusDays(1)
        val f = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return f.format(d.toDate())
    }

    private fun getMonthLabel(start: org.joda.time.DateTime): String {
        val f = SimpleDateFormat("MMMM yyyy", Locale.US)
        val d = start.toDate()
        // Upper-cased full month name and year, stored as the month's monthName.
        return f.format(d).toUpperCase()
    }

    fun filterByCalendar(which: String?) {
        // "All Calendars" restores every loaded month; any other name filters by that calendar's
        // id.
        if (StringUtils.equals(which, "All Calendars")) {
            currentlyDisplayedEvents.value?.clear()

            allData.value?.let { data ->
                currentlyDisplayedEvents.value?.addAll(data)
                currentlyDisplayedEvents.value = currentlyDisplayedEvents.value
            }
        } else {
            // A name missing from the map gives null, so no item matches and the list shown ends
            // up empty.
            val calendar: CalendarContainer? = calendars.value!![which]

            val filteredData: MutableList<CalendarMonthEvents> = ArrayList()
            var cummulativeLength = 0
            allData.value!!.forEach {
                val items = ArrayList<CalendarItem>()
                it.items.forEach { item ->
                    val itemCalendar = item.calendar

                    if (calendar != null && itemCalendar == calendar.id) {
                        items.add(item)
                    }
                }

                if (items.size > 0) {
                    val calendarMonthEvents = CalendarMonthEvents()
                    // startIndex counts matching items in earlier months, not header rows; months
                    // with 3 and 2 matches get 0 and 3.
                    calendarMonthEvents.startIndex = cummulativeLength
                    calendarMonthEvents.monthName = it.monthName
                    calendarMonthEvents.items = items
                    filteredData.add(calendarMonthEvents)
                    cummulativeLength += calendarMonthEvents.itemCount
                }

                // Each month's pass publishes a fresh copy of the months filtered so far.
                currentlyDisplayedEvents.value = ArrayList(filteredData)
            }
        }
    }

    fun resetErrorMessage() {
        // An empty string is the no-error value.
        errorMessage.value = ""
    }

    fun onDaySelected(day: CalendarDay) {
        selectedDay.value = day
    }
}
