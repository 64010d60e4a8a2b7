/*
 * Robolectric tests of the calendar event screen: its list and grid modes, the calendar filter
 * dialog, the details screen, error dialogs, the view model's month paging and how multi-day
 * events are split into rows. Each test starts signed in with the servers running. It opens a
 * module screen through open(), which builds the activity from the launcher's intent and lets the
 * first load finish. Assertions read the list through rows(), which binds every adapter position
 * into a fresh holder and joins the holder's visible texts with '|'. An event row reads
 * day|MON|title|time, as row() builds it, so tests split on '|' to pick fields. Month header and
 * "Load More" rows contain no '|'.
 */
package com.renbera.calendarfeed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.ModuleLauncher
import com.renbera.general.MyModule
import com.renbera.general.R
import com.renbera.modules.calendarfeed.CalendarDetailsActivity
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.calendarfeed.CalendarUtil
import com.renbera.modules.calendarfeed.api.CalendarApi
import com.renbera.modules.calendarfeed.api.CalendarApiService
import com.renbera.modules.calendarfeed.model.CalendarApiResponse
import com.renbera.modules.calendarfeed.model.CalendarItem
import com.renbera.modules.calendarfeed.viewmodel.CalendarEventViewModel
import io.reactivex.Observable
import java.io.IOException
import java.net.SocketTimeoutException
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Computed once per test instance; row() and md() derive every expected date from it.
     */
    private val today = LocalDate.now()

    @Before
    fun signIn() {
        // Every test begins with the servers started and a session signed in.
        TestSupport.startServers()
        TestSupport.signIn("503")
    }

    @Test
    fun listShowsMonthsUnderHeadersEachDayOfAnEventLoadsTheNextMonthAndPullsThePrevious() {
        val a = open(module("203")).get()
        val month = YearMonth.now()
        // This module's screen hides the filter button, while module "202" shows it in the filter
        // test.
        assertEquals(View.GONE, a.findViewById<View>(R.id.calendar_event_filter_button).visibility)
        // Headers are the full month and year in upper case, for example "MARCH 2027", and the
        // current month comes first after the first load.
        assertEquals(label(month), rows(a).first())
        // Tapping the "Load More" row adds the next month below.
        tap(a, rows(a).indexOf("Load More"))
        TestSupport.settle()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(a.dataBinding.swipeContainer) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.settle()

        val rows = rows(a)
        // Keeping only rows with no '|' that are not "Load More" leaves the headers, which must
        // read previous, current and next month in order.
        assertEquals(listOf(label(month.minusMonths(1)), label(month), label(month.plusMonths(1))), rows.filter { '|' !in it && it != "Load More" })
        assertEquals("Load More", rows.last())
        // A multi-day event gets one row per day it covers: "Starts" with its start time on the
        // first day, "All Day" in between and "Ends" with its end time on the last. Parish Mission
        // from today+4 to today+7 therefore yields four rows.
        val expected = listOf(
            row(2, "Sunday Service", "${md(2)} - 10:00 AM - 11:30 AM"), row(5, "Advent Fast", "${md(5)}, All Day"),
            row(4, "Parish Mission", "Starts 9:00 AM"), row(5, "Parish Mission", "All Day"),
            row(6, "Parish Mission", "All Day"), row(7, "Parish Mission", "Ends 5:00 PM"))
        assertTrue(rows.toString(), rows.containsAll(expected))
        // No row may appear twice, so loading neighbouring months must not repeat an event already
        // listed.
        assertEquals(rows.distinct(), rows)
        // The accent strip of the Sunday Service row is painted with its calendar's colour as a
        // ColorDrawable.
        val item = holder(a.dataBinding.calendarEventList, rows.indexOf(expected[0])).itemView
        assertEquals(Color.parseColor("#7FB3E0"), (item.findViewById<View>(R.id.calendar_event_item_accent_color).background as ColorDrawable).color)
    }

    @Test
    @Config(qualifiers = "h170dp")
    fun listScrollsToTheNextUpcomingEventAfterTheFirstLoad() {
        // The app's clock is held at noon, so tonight's late prayer is the next event whenever this runs.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(12, 0, 0, 0).millis)
        // The clock stays fixed only for the first load and is restored in finally even if opening
        // throws, so later code runs on real time.
        val a = try { open(module("203")).get() } finally { DateTimeUtils.setCurrentMillisSystem() }
        val list = a.dataBinding.calendarEventList
        val row = list.children.firstOrNull { "Evening Prayer" in texts(it) }
        // Failure message listing the first three texts and the top and bottom of each laid-out
        // child, plus the list height.
        val where = list.children.joinToString { "${texts(it).take(3)}@${it.top}-${it.bottom}" } + " in ${list.height}"
        // The row must lie entirely within the list's visible bounds.
        assertTrue(where, row != null && row.top >= 0 && row.bottom <= list.height)
    }

    @Test
    @Config(qualifiers = "h650dp")
    fun gridDotsEventDaysArrowsLoadThatMonthAndATappedDayIsMarkedAndScrolledTo() {
        val a = open(module("202")).get()
        val month = YearMonth.now()
        assertGrid(a, month)
        a.findViewById<View>(R.id.next_month_image).performClick()
        TestSupport.settle()
        assertGrid(a, month.plusMonths(1))
        // From the next month, two steps back land on the previous month, checking that the arrows
        // move one month per click in both directions.
        repeat(2) {
            a.findViewById<View>(R.id.previous_month_image).performClick()
            TestSupport.settle()
        }
        assertGrid(a, month.minusMonths(1))
        a.findViewById<View>(R.id.next_month_image).performClick()
        TestSupport.settle()

        // The last dotted day of the current month is the one tapped below.
        val day = assertGrid(a, month).last()
        val cells = cells(a, month)
        // Cells are in day order, so day d is at index d - 1.
        cells[day - 1].performClick()
        TestSupport.settle()
        // Exactly one cell, the tapped day, shows the selected indicator.
        assertEquals(listOf(day), cells.indices.filter { cells[it].findViewById<View>(R.id.selected_indicator).isVisible }.map { it + 1 })
        val list = a.dataBinding.calendarEventList
        // The matching row starts with the zero-padded day and the upper-case month abbreviation,
        // for example "07" and "MAR" for March 7.
        val row = list.children.firstOrNull { texts(it).take(2) == listOf("%02d".format(day), mmm(month.atDay(day))) }
        assertTrue(row != null && row.top >= 0 && row.bottom <= list.height)
    }

    @Test
    fun theGridScreenTurnedShowsItsMonthWithDotsAgain() {
        val screen = open(module("202"))
        // Recreating the activity mimics a configuration change such as rotation, and the rebuilt
        // grid must show the same month with its dots.
        screen.recreate()
        TestSupport.settle()
        assertGrid(screen.get(), YearMonth.now())
    }

    @Test
    fun filterShowsOnlyTheChosenCalendarsEventsAndAllCalendarsAllAgain() {
        val a = open(module("202")).get()
        val all = rows(a)
        val button = a.findViewById<View>(R.id.calendar_event_filter_button)
        assertEquals(View.VISIBLE, button.visibility)
        // Opens the filter dialog, picks the named calendar and returns the rows shown afterwards.
        fun choose(calendar: String): List<String> {
            button.performClick()
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            val items = dialog.items.map { it.toString() }
            // "All Calendars" must come first, while the other calendars are compared sorted so
            // their order in the dialog does not matter.
            assertEquals(listOf("All Calendars", "Church Events", "Youth"), items.take(1) + items.drop(1).sorted())
            dialog.clickOnItem(items.indexOf(calendar))
            // Running the main looper lets the filtered list rebind before rows() reads it.
            shadowOf(Looper.getMainLooper()).idle()
            return rows(a)
        }
        val youth = setOf("Youth Night", "Youth Lock-in")
        // Field 2 is the title, so the Youth filter must keep exactly the youth titles, in the
        // same order as the unfiltered list.
        assertEquals(all.filter { it.split('|')[2] in youth }, choose("Youth"))
        assertEquals(all.filter { it.split('|')[2] !in youth }, choose("Church Events"))
        // Choosing "All Calendars" restores the full list as first shown.
        assertEquals(all, choose("All Calendars"))
    }

    @Test
    fun tappingAnEventOpensItsDetails() {
        val a = open(module("203")).get()
        // The surrounding '|' make the title field match exactly instead of text inside another
        // field.
        tap(a, rows(a).indexOfFirst { "|Evening Prayer|" in it })
        // The intent the list screen started is used to build the details screen it would open.
        val intent = shadowOf(a).nextStartedActivity
        val details = Robolectric.buildActivity(CalendarDetailsActivity::class.java, intent).setup().get()

        // Visible texts of the whole details window in layout order: the back label, title, long
        // date, time range, place, description, contact email and the two link buttons.
        assertEquals(listOf("Event List", "Evening Prayer", today.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)),
            "11:58 PM - 11:59 PM", "Chapel", "Compline, sung.", "prayer@mail.example", "Register", "Website"), texts(details.window.decorView))
        assertTrue(details.findViewById<View>(R.id.details_image).isVisible)
        assertEquals(View.GONE, details.findViewById<View>(R.id.details_header_image).visibility)
        details.findViewById<View>(R.id.details_register).performClick()
        // Intent has no value equality, so both intents are compared through their toUri(0)
        // strings.
        assertEquals(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://aware3.net/pages/compline")).toUri(0),
            shadowOf(details).nextStartedActivity.toUri(0))

        // A timed event with no end opens at its start time.
        val start = DateTime.now().withTime(10, 0, 0, 0)
        // The item is built by hand with a start and no end.
        a.onEventClicked(CalendarItem().apply { this.start = start }.onDay(start))
        // The timing extra then holds only the start time.
        assertEquals("10:00 AM", shadowOf(a).nextStartedActivity.getStringExtra("com.renbera.modules.calendarfeed.item.timing"))
    }

    @Test
    fun aFailedRequestShowsItsErrorOnce() {
        // The module is built by hand with an id and no configuration entry; the request for it
        // fails and shows the error dialog checked below.
        val screen = open(MyModule().apply { id = "299"; moduleType = "calendar"; isCalendarList = true })
        // Dialog count after the first screen's error, the base for the check after recreation.
        val shown = ShadowDialog.getShownDialogs().size
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("An error occurred while retrieving events. Please try again later.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Pressing the positive button dismisses the error and clears it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A new screen fetches again: its own error shows, the one already shown does not come back.
        screen.recreate()
        TestSupport.settle()
        // Exactly one more dialog appears, the new screen's own error, so a consumed error is not
        // shown again.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun nextAndPreviousMonthsRollOverTheYearEndOnTheLastDayAndAFailedMonthIsAskedAgain() {
        val asked = mutableListOf<String>()
        var failure: Throwable? = null
        // A fake API that records each requested "start end" pair and fails with failure when it
        // is set, otherwise returning an empty response.
        val api = object : CalendarApi {
            override fun getCalendarEvents(featureId: String, start: String, end: String, token: String?): Observable<CalendarApiResponse> {
                asked += "$start $end"
                return failure?.let { Observable.error<CalendarApiResponse>(it) } ?: Observable.just(CalendarApiResponse())
            }
        }
        val service = CalendarApiService(app.getSharedPreferences("calendar", Context.MODE_PRIVATE), null, api)
        val model = CalendarEventViewModel(service)
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        // Expected request range of a month: its first day at midnight in the system zone with
        // offset, then its last date. March 2027 in UTC gives "2027-03-01T00:00:00+00:00
        // 2027-03-31".
        fun range(m: YearMonth) = "${m.atDay(1).atStartOfDay(ZoneId.systemDefault()).format(format)} ${m.atEndOfMonth()}"
        val month = YearMonth.now()

        // Thirteen steps each way cross a year end in both directions. The next and previous edges
        // move independently, so forward requests +1..+13 and backward requests -1..-13.
        repeat(13) { model.getNextMonthEvents() }
        repeat(13) { model.getPreviousMonthEvents() }
        TestSupport.settle()
        assertEquals((1..13L).map { range(month.plusMonths(it)) } + (1..13L).map { range(month.minusMonths(it)) }, asked)

        asked.clear()
        // A timeout maps to its own message, and any other IOException maps to the general
        // retrieval error.
        for ((error, message) in listOf(SocketTimeoutException("timeout") to "The request took too long, please try again.",
                IOException("refused") to "An error occurred while retrieving events. Please try again later.")) {
            failure = error
            // A failed month is not counted as loaded, so the next call asks for the same month
            // again.
            model.getNextMonthEvents()
            model.getPreviousMonthEvents()
            TestSupport.settle()
            assertEquals(message, model.errorMessage.value)
            // Clearing the message keeps the next round's assertion from passing on a stale value.
            model.resetErrorMessage()
        }
        failure = null
        model.getNextMonthEvents()
        model.getPreviousMonthEvents()
        // All three rounds, two failed and one successful, ask for +14 and -14, which proves
        // failed months were asked again.
        assertEquals(List(3) { listOf(range(month.plusMonths(14)), range(month.minusMonths(14))) }.flatten(), asked)

        // In the standard view a step back and then forward returns to the month left.
        asked.clear()
        // The standard view tracks a single shown month, unlike the list's two edges.
        val grid = CalendarEventViewModel(service).apply { isStandardView.value = true }
        grid.getPreviousMonthEvents()
        grid.getNextMonthEvents()
        assertEquals(listOf(range(month.minusMonths(1)), range(month)), asked)
    }

    @Test
    fun aMultiDayEventIsShownOnEachDayItCoversInDayOrder() {
        // Builds an item from ISO strings, with the end optional.
        fun item(start: String, end: String?) = CalendarItem().apply {
            this.start = DateTime.parse(start)
            this.end = end?.let(DateTime::parse)
        }
        // Worked example: the event from the 5th 16:00 to the 7th 12:00 yields rows for the 5th at
        // 16:00 and the 6th and 7th at 00:00. The event ending exactly at midnight on the 7th
        // yields only the 6th. The event with no end yields one row. The event from 31 March 22:00
        // to 1 April 02:00 crosses the month and yields both days. All rows come out sorted by
        // display time regardless of input order.
        val shown = CalendarUtil.processMultidayEventsForList(listOf(
            item("2027-03-05T16:00", "2027-03-07T12:00"), item("2027-03-06T00:00", "2027-03-07T00:00"),
            item("2027-03-04T10:00", null), item("2027-03-31T22:00", "2027-04-01T02:00")))
        assertEquals(listOf("03-04 10:00", "03-05 16:00", "03-06 00:00", "03-06 00:00", "03-07 00:00", "03-31 22:00", "04-01 00:00"),
            shown.map { it.displayOnDate.toString("MM-dd HH:mm") })
    }

    private fun module(id: String): MyModule = ConfigurationManager.getInstance().getSingleModule(id)

    /** The module's screen as the module opener starts it, after its first load. */
    private fun open(module: MyModule): ActivityController<CalendarEventActivity> {
        // The launcher's intent carries the same extras a real module tap would, and setup() runs
        // create, start and resume.
        val screen = Robolectric.buildActivity(CalendarEventActivity::class.java, ModuleLauncher.intentFor(app, module)).setup()
        // Settling waits for the first load so tests see a populated screen.
        TestSupport.settle()
        return screen
    }

    /** Each row of the event list as the list binds it: its texts joined by '|'. */
    private fun rows(a: CalendarEventActivity): List<String> {
        val list = a.dataBinding.calendarEventList
        // Binding every position into a new holder reads rows that are not on screen, where the
        // list's laid-out children would miss them.
        return (0 until list.adapter!!.itemCount).map { texts(holder(list, it).itemView).joinToString("|") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun holder(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created and bound apart from the list, so reading it never changes the
        // list's own views.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    private fun tap(a: CalendarEventActivity, position: Int) {
        val list = a.dataBinding.calendarEventList
        // Scrolling first makes the row laid out, because findViewHolderForAdapterPosition returns
        // null for positions that are not.
        list.scrollToPosition(position)
        // A short idle lets the scroll and layout run before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Checks the grid shows [month] with dots on the days of its listed events; returns those days. */
    private fun assertGrid(a: CalendarEventActivity, month: YearMonth): List<Int> {
        // The header uses the default locale and title case, unlike label().
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")), a.findViewById<TextView>(R.id.month_year_text).text)
        val cells = cells(a, month)
        // Day numbers of cells showing an event dot, counted from 1.
        val dots = cells.indices.filter { cells[it].findViewById<View>(R.id.event_indicator).isVisible }.map { it + 1 }
        val rows = rows(a).map { it.split('|') }
        // The distinct days of rows in this month, in list order, must equal the dotted days in
        // ascending order.
        assertEquals(rows.filter { it[1] == mmm(month.atDay(1)) }.map { it[0].toInt() }.distinct(), dots)
        return dots
    }

    /** The grid's day cells of [month]. */
    private fun cells(a: CalendarEventActivity, month: YearMonth): List<View> {
        // Visible week rows are flattened into their day cells, and hidden rows are skipped.
        val cells = a.findViewById<ViewGroup>(R.id.calendar_view).children.filter { it.isVisible }
            .flatMap { (it as? ViewGroup)?.children.orEmpty() }.filter { it.id == R.id.calendar_day_layout }.toList()
        // Leading cells before the month's first day are skipped by finding the cell whose only
        // text is "1". If that is the 4th cell, a 30-day month takes indices 3 to 32.
        val first = cells.indexOfFirst { texts(it) == listOf("1") }
        return cells.subList(first, first + month.lengthOfMonth())
    }

    /**
     * Collects trimmed, non-empty texts of visible views depth first in child order; a hidden view
     * drops its whole subtree.
     */
    private fun texts(v: View): List<String> = when {
        !v.isVisible -> emptyList()
        v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() }
        v is ViewGroup -> v.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    /**
     * For example "MARCH 2027", as the list headers show it.
     */
    private fun label(m: YearMonth) = m.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)).uppercase()
    /**
     * For example "MAR", the month field of a row.
     */
    private fun mmm(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("MMM", Locale.US)).uppercase()
    /**
     * Uses the default locale, for example today+2 from March 30 gives "4/1".
     */
    private fun md(days: Long) = today.plusDays(days).format(DateTimeFormatter.ofPattern("M/d"))
    /**
     * For example, days 2 from March 30 gives "01|APR|title|time".
     */
    private fun row(days: Long, title: String, time: String) =
        today.plusDays(days).let { "%02d|%s|%s|%s".format(it.dayOfMonth, mmm(it), title, time) }
}
