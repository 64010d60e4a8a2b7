/*
 * Shows a calendar module's events as a scrolling list, with a month grid fragment above it in
 * standard view, and opens a detail screen when an event is tapped. onCreate reads the launch
 * extras into CalendarEventViewModel, builds the list adapter, adds the grid only in standard
 * view, registers observers and then asks for the current month. Results come back through
 * LiveData: displayed events go to both the adapter and the grid, a selected day becomes a scroll
 * index, and progress and error text drive the swipe spinner and the error display. In list view,
 * swipe refresh loads the previous month, and the adapter's load-more callback loads the next
 * month. The header colour comes from the shared home info, and the header image comes from the
 * CONFIG_HEADER extra.
 */
package com.renbera.modules.calendarfeed

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.renbera.general.Constants
import com.renbera.general.FragmentUtils
import com.renbera.general.R
import com.renbera.general.setMargins
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.CalendarEventBinding
import com.renbera.general.fragments.HeaderFragment
import com.renbera.helpers.GlideApp
import com.renbera.helpers.HeaderItemDecoration
import com.renbera.modules.calendarfeed.model.CalendarItem
import com.renbera.modules.calendarfeed.viewmodel.CalendarEventViewModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kizitonwose.calendarview.model.CalendarDay

import java.text.SimpleDateFormat
import java.util.Locale

import org.threeten.bp.LocalDate

class CalendarEventActivity : FeatureActivity<CalendarEventBinding>(),
    HeaderFragment.HeaderFragmentListener,
    CalendarRecyclerAdapter.CalendarAdapterListener {

    override fun getLayoutRes(): Int = R.layout.calendar_event

    private val TAG = this::class.java.simpleName

    override fun getNavigationDrawer(): DrawerLayout = dataBinding.navigationDrawer
    override fun getNavigationList(): ExpandableListView = dataBinding.navigationContent.rightDrawer

    private lateinit var calendarAdapter: CalendarRecyclerAdapter

    /**
     * Set at the start of onCreate, before setUpAdapter, the observers or any adapter callback use
     * it; reading it earlier throws because it is lateinit.
     */
    lateinit var calendarViewModel: CalendarEventViewModel

    private var calendarGridFragment: CalendarGridFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        calendarViewModel = ViewModelProviders.of(this, viewModelFactory)[CalendarEventViewModel::class.java]
        // The flag is the inverse of the CONFIG_CALENDAR_LIST extra, so a missing extra means
        // standard (grid) view; it is set synchronously here so the later non-null reads in
        // onCreate and createObservers succeed.
        calendarViewModel.isStandardView.value = !intent.getBooleanExtra(Constants.CONFIG_CALENDAR_LIST, false)
        // featureId is the CONFIG_MODULE_ID extra, or an empty string when the intent lacks it.
        calendarViewModel.featureId = (if (intent.hasExtra(Constants.CONFIG_MODULE_ID)) {
            intent.getStringExtra(Constants.CONFIG_MODULE_ID)
        } else {
            ""
        }) as String
        // The adapter must exist before createObservers, because the events observer calls
        // calendarAdapter.setEventsList.
        setUpAdapter()

        // The grid fragment is added only in the standard view; in the list view
        // calendarGridFragment stays null and the safe calls on it do nothing. A grid restored with
        // a recreated activity is kept, and it is the one given the events.
        calendarGridFragment = supportFragmentManager.findFragmentByTag(CalendarGridFragment::class.java.simpleName) as CalendarGridFragment?
        if (calendarViewModel.isStandardView.value!! && calendarGridFragment == null) {
            addCalendarGridFragment()
        }

        createObservers()
        createHeader()

        calendarViewModel.getCurrentMonthEvents()
    }

    override fun onStart() {
        super.onStart()

        initHeaderImage()
    }

    private fun setUpAdapter() {
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val recyclerView = dataBinding.calendarEventList
        recyclerView.layoutManager = linearLayoutManager
        calendarAdapter = CalendarRecyclerAdapter(this)
        recyclerView.adapter = calendarAdapter
        // The decoration's predicate marks every row whose view type is the table-header layout as
        // a header row.
        recyclerView.addItemDecoration(HeaderItemDecoration(recyclerView, false) {
            calendarAdapter.getItemViewType(it) == R.layout.calendar_event_table_header
        })
    }

    private fun createHeader() {
        // A new HeaderFragment replaces whatever is in header_container each time onCreate runs,
        // including after recreation.
        headerFragment = HeaderFragment(this, true)
        FragmentUtils.replaceFragment(this, headerFragment, R.id.header_container, false)

        // Home info comes from the shared viewModel rather than calendarViewModel; when it has a
        // dark accent colour, that colour paints the header and is also published as
        // darkAccentColor, otherwise only the fallback colour is applied and darkAccentColor is
        // left untouched.
        val calendarHomeInfo = viewModel.getHomeInfo().value
        if (calendarHomeInfo != null && calendarHomeInfo.dark_accent_color != null) {
            // Set header color
            val color = Color.parseColor(calendarHomeInfo.dark_accent_color!!)
            dataBinding.headerContainer.setBackgroundColor(color)
            calendarViewModel.darkAccentColor.value = color
        } else {
            dataBinding.headerContainer.setBackgroundColor(resources.getColor(R.color.fallback_header_color))
        }
    }

    private fun initHeaderImage() {
        // intent.extras!! throws if the activity was started without any extras; a missing or
        // empty URL just hides the image.
        val calendarHeaderImageUrl = intent.extras!!.getString(Constants.CONFIG_HEADER)

        if (calendarHeaderImageUrl != null && calendarHeaderImageUrl.isNotEmpty()) {
            val height = dataBinding.headerContainer.height
            // The image's top margin is the header container's current height, so the image is
            // placed below the header.
            setMargins(dataBinding.calendarHeaderImage, 0, height, 0, 0)
            GlideApp.with(this)
                .load(calendarHeaderImageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed load hides the image view; returning false from both callbacks
                        // leaves Glide to finish its normal handling of the target.
                        dataBinding.calendarHeaderImage.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).into(dataBinding.calendarHeaderImage)
        } else {
            dataBinding.calendarHeaderImage.visibility = View.GONE
        }
    }

    private fun createObservers() {
        // Only list view gets pull-to-refresh, which loads the previous month; in standard view
        // the gesture is disabled and the spinner appears only through showProgress.
        if (!calendarViewModel.isStandardView.value!!) {
            dataBinding.swipeContainer.setOnRefreshListener {
                calendarViewModel.getPreviousMonthEvents()
            }
        } else {
            dataBinding.swipeContainer.isEnabled = false
        }

        calendarViewModel.currentlyDisplayedEvents.observe(this, Observer { monthEvents ->
            monthEvents?.let {
                // The second argument tells the adapter whether the screen is in list view; the
                // grid receives the same events only when it exists.
                calendarAdapter.setEventsList(it, !calendarViewModel.isStandardView.value!!)
                calendarGridFragment?.setEvents(it)
            }
        })

        // Any non-empty progress text shows the spinner, but the text itself is never displayed.
        calendarViewModel.progressDialogText.observe(this, Observer { text ->
            when (text) {
                null, "" -> hideProgress()
                else -> showProgress()
            }
        })

        // The message is cleared right after it is shown, so a re-delivery of the latest LiveData
        // value to this observer does not show it again.
        calendarViewModel.errorMessage.observe(this, Observer { msg ->
            when (msg) {
                null, "" -> {
                }
                else -> {
                    showError(msg)
                    calendarViewModel.resetErrorMessage()
                }
            }
        })

        // A null index is ignored; any other value smooth-scrolls the event list to that adapter
        // position.
        calendarViewModel.scrollToIndex.observe(this, Observer {
            it?.let {
                val list = dataBinding.calendarEventList
                list.smoothScrollToPosition(it)
            }
        })

        // A day selected in the view model is turned into a list position by scrollListToDay,
        // which publishes it back through scrollToIndex.
        calendarViewModel.selectedDay.observe(this, Observer {
            scrollListToDay(it)
        })

        calendarViewModel.calendars.observe(this, Observer {
            it?.let {
                // The calendar filter is offered only when there is more than one calendar.
                viewModel.showCalendarFilter.value = it.keys.size > 1
            }
        })

        calendarViewModel.selectedDay.observe(this, Observer {
            scrollListToDay(it)
        })

        calendarViewModel.calendars.observe(this, Observer {
            it?.let {
                viewModel.showCalendarFilter.value = it.keys.size > 1
            }
        })
    }

    /**
     * Acts only when the day's month number equals the current month number (the year is not
     * compared); otherwise the scroll is left alone.
     */
    private fun scrollListToDay(day: CalendarDay) {
        val month = day.date.monthValue
        val now = LocalDate.now()
        if(month == now.monthValue) {
            // Counts every row (header rows too) before the first calendar item on or after the
            // selected day, so the index is that item's adapter position
            var index = 0
            var found = false
            for (item in calendarAdapter.allItems) {
                if (item is CalendarItem) {
                    val itemDate = item.displayOnDate
                    // The item's date fields are rebuilt as an org.threeten LocalDate so they can
                    // be compared with the selected day's date.
                    val eventDate = LocalDate.of(itemDate.year, itemDate.monthOfYear, itemDate.dayOfMonth)
                    if (eventDate.isEqual(day.date) || eventDate.isAfter(day.date)) {
                        found = true
                        break
                    }
                }
                index++
            }

            if (found) {
                calendarViewModel.scrollToIndex.value = index
            } else {
                calendarViewModel.scrollToIndex.value = 0
            }
        }
    }

    private fun addCalendarGridFragment() {
        // The tag is the class's simple name, the same tag onCreate looks up, so a grid restored
        // with a recreated activity is found instead of added twice; commit() runs the transaction
        // asynchronously.
        calendarGridFragment = CalendarGridFragment()
        this.supportFragmentManager
            .beginTransaction().add(
                R.id.calendar_grid_container,
                calendarGridFragment!!,
                calendarGridFragment!!.javaClass.simpleName
            ).commit()

        calendarViewModel = ViewModelProviders.of(this, viewModelFactory)[CalendarEventViewModel::class.java]
    }

    /**
     * The swipe container's refresh spinner is the only progress indicator, in both views.
     */
    fun showProgress() {
        dataBinding.swipeContainer.isRefreshing = true
    }

    fun hideProgress() {
        dataBinding.swipeContainer.isRefreshing = false
    }

    /**
     * Nothing is shown while the calendar map is still null.
     */
    override fun onCalendarEventFilterClicked() {
        val mapValue = calendarViewModel.calendars.value
        if (mapValue != null) {
            // The array is one longer than the map: slot 0 is "All Calendars", then titles follow
            // in the map's key order, so two calendars give three entries; a missing title stays
            // null.
            val calendarList = Array<String?>(mapValue.size + 1) { "" }
            var i = 0
            calendarList[i] = "All Calendars"
            for (key in mapValue.keys) {
                i++
                calendarList[i] = mapValue[key]?.title
            }

            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle("Select a Calendar")
                .setItems(
                    calendarList,
                    CalendarFilterClickListener(calendarList, this)
                )

            dialogBuilder.create().show()
        }
    }

    override fun onEventClicked(event: CalendarItem) {
        // Launch Detail Screen
        val toDetails = Intent(applicationContext, CalendarDetailsActivity::class.java)
        toDetails.putExtra("com.renbera.modules.calendarfeed.item.title", event.title)
        toDetails.putExtra("com.renbera.modules.calendarfeed.item.sharingstring", event.sharingString)
        // The start millis and the formatted date extras are set only when the event has a display
        // date; the date is formatted as the full month name, day and year in US English.
        event.displayOnDate?.let {
            toDetails.putExtra(
                "com.renbera.modules.calendarfeed.item.datemillis.start",
                it.millis
            )
            toDetails.putExtra(
                "com.renbera.modules.calendarfeed.item.date",
                SimpleDateFormat("MMMM d, yyyy", Locale.US).format(event.displayOnDate!!.toDate())
            )

            // For all-day events the timing is the start-end string plus " All Day" only when
            // start and end share a day of year (an event with no end is on its start day);
            // otherwise it reads just " All Day".
            if (event.isAllDay) {
                val timing = StringBuilder("")

                if (event.start.dayOfYear == (event.end ?: event.start).dayOfYear) {
                    timing.append(event.startEndString)
                }

                timing.append(" All Day")

                toDetails.putExtra("com.renbera.modules.calendarfeed.item.timing", timing.toString())
            } else {
                // The end millis extra is sent only for timed events that have an end.
                event.end?.let {
                    toDetails.putExtra("com.renbera.modules.calendarfeed.item.datemillis.end", it.millis)
                }
                // For multi-day timed events the timing carries its own dates, so the separate
                // date extra is removed. An event with no end is on its start day.
                if (event.start.dayOfYear() != (event.end ?: event.start).dayOfYear()) {
                    toDetails.putExtra("com.renbera.modules.calendarfeed.item.timing", event.startEndStringWithDate)
                    toDetails.removeExtra("com.renbera.modules.calendarfeed.item.date")
                } else {
                    toDetails.putExtra("com.renbera.modules.calendarfeed.item.timing", event.startEndString)
                }
            }
        }
        // Optional fields are added only when present, so the detail screen must handle any of
        // these keys being missing.
        event.location?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.location", it)
        }
        event.registrationLink?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.register", it)
        }
        event.websiteLink?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.website", it)
        }
        event.email?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.email", it)
        }
        event.description?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.description", it)
        }
        event.imageUrl?.let {
            toDetails.putExtra("com.renbera.modules.calendarfeed.item.imageurl", it)
        }
        // The header image URL and the title are forwarded so the detail screen can show the same
        // header; the title extra is put even when this intent lacks it.
        if (intent.hasExtra(Constants.CONFIG_HEADER)) {
            toDetails.putExtra(
                Constants.CONFIG_HEADER,
                intent.getStringExtra(Constants.CONFIG_HEADER)
            )
        }
        toDetails.putExtra(Constants.CONFIG_TITLE, intent.getStringExtra(Constants.CONFIG_TITLE))
        startActivity(toDetails)
    }

    override fun onLoadMoreClicked() {
        // The adapter's load-more row asks the view model for the next month, and the new events
        // arrive through currentlyDisplayedEvents.
        calendarViewModel.getNextMonthEvents()
    }
}
