/*
 * Fills one recycled list row from its data-binding layout, handling calendar events, section
 * headers and a load-more row. Each branch of bind runs only when the item class, the binding
 * class and the root view id all agree, and clicks are reported to the adapter's listener. Event
 * rows show the day and month from the display date, the configured accent color and a label from
 * getEventTimeString.
 */
package com.renbera.modules.calendarfeed

import android.graphics.Color

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.renbera.configuration.ConfigurationManager
import com.renbera.general.R
import com.renbera.general.databinding.CalendarEventItemBinding
import com.renbera.general.databinding.CalendarEventItemLoadMoreBinding
import com.renbera.general.databinding.CalendarEventTableHeaderBinding
import com.renbera.helpers.ListItem
import com.renbera.modules.calendarfeed.model.CalendarItem

import java.text.SimpleDateFormat
import java.util.Locale

import org.joda.time.Days

class DataBindingViewHolder(
    private val binding: ViewDataBinding,
    private val callback: CalendarRecyclerAdapter.CalendarAdapterListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ListItem) {
        // When no branch matches, nothing is set, so a recycled view keeps the text and click
        // listener from its earlier item.
        if (item is CalendarItem && binding is CalendarEventItemBinding && binding.root.id == R.id.event_item_layout) {
            binding.calendarEventItemEventName.text = item.title
            binding.calendarEventItemDayLabel.text =
                SimpleDateFormat("dd", Locale.US).format(item.displayOnDate.toDate())
            binding.calendarEventItemMonthLabel.text =
                SimpleDateFormat("MMM", Locale.US).format(item.displayOnDate.toDate()).uppercase()

            // Color.parseColor throws if the configured accent string cannot be parsed as a color.
            binding.calendarEventItemAccentColor.setBackgroundColor(Color.parseColor(ConfigurationManager.getInstance().homeInfo.light_accent_color))

            binding.calendarEventItemEventTime.text = getEventTimeString(item)
            binding.root.setOnClickListener {
                callback.onEventClicked(item)
            }
        } else if (item is HeaderListItem && binding is CalendarEventTableHeaderBinding && binding.root.id == R.id.event_header_layout) {
            binding.calendarEventHeaderTitle.text = item.title
        } else if (item is LoadMoreItem && binding is CalendarEventItemLoadMoreBinding && binding.root.id == R.id.load_more_layout) {
            binding.loadMoreLayout.setOnClickListener {
                callback.onLoadMoreClicked()
            }
        }
    }

    // Builds the time label, distinguishing all-day events and the first/last day of multi-day events.
    private fun getEventTimeString(item: CalendarItem): String {
        // Branch order matters: an all-day event wins first, then events more than one whole day
        // apart are labelled by start instant, end day or a day in between. For example, start on
        // the 1st at 10:00 and end on the 4th at 09:00 gives 2 days, so on the 4th the label reads
        // "Ends 9:00 AM". These "h:mm a" and "M/d" formats use the default locale.
        return if (item.isAllDay) {
            "${SimpleDateFormat("M/d").format(item.displayOnDate.toDate())}, All Day"
        } else if (Days.daysBetween(item.start, item.end).days > 1 && item.start.isEqual(item.displayOnDate)) {
            "Starts ${SimpleDateFormat("h:mm a").format(item.start.toDate())}"
        } else if (Days.daysBetween(item.start, item.end).days > 1 && item.end.dayOfYear() == item.displayOnDate.dayOfYear()) {
            "Ends ${SimpleDateFormat("h:mm a").format(item.end.toDate())}"
        } else if (Days.daysBetween(item.start, item.end).days > 1 && !item.end.isEqual(item.displayOnDate)) {
            "All Day "
        } else {
            "${SimpleDateFormat("M/d").format(item.displayOnDate.toDate())} - ${item.startEndString}"
        }
    }
}
