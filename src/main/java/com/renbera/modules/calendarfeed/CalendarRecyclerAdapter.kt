/*
 * Feeds calendar month sections into a RecyclerView as data-bound rows. setEventsList flattens
 * months into allItems, with an optional header before each month and a trailing load-more row.
 * The item count, view types and bound items are all read from allItems. Each row's itemType is
 * also its layout resource id, which onCreateViewHolder maps to a binding class. Clicks reach
 * callback through DataBindingViewHolder.
 */
package com.renbera.modules.calendarfeed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.renbera.general.R
import com.renbera.general.databinding.CalendarEventItemBinding
import com.renbera.general.databinding.CalendarEventItemLoadMoreBinding
import com.renbera.general.databinding.CalendarEventTableHeaderBinding
import com.renbera.helpers.ListItem
import com.renbera.modules.calendarfeed.model.CalendarItem
import com.renbera.modules.calendarfeed.model.CalendarMonthEvents

class CalendarRecyclerAdapter(internal val callback: CalendarAdapterListener) :
    ListAdapter<ListItem, DataBindingViewHolder>(object : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Two items count as the same when their itemType matches, so any two event rows match
         * here.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.itemType == newItem.itemType
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Content equality uses ListItem's equals.
            return oldItem == newItem
        }
    }) {
    // Backing list for every count, view type and bind; it is replaced in place by setEventsList.
    var allItems: MutableList<ListItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        // creates the ViewHolder for ui items
        val binding: ViewDataBinding = when (viewType) {

            // viewType holds the layout id returned by getItemViewType. Any layout not listed
            // below throws.
            R.layout.calendar_event_item -> {
                CalendarEventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

            R.layout.calendar_event_item_load_more -> {
                CalendarEventItemLoadMoreBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            R.layout.calendar_event_table_header -> {
                CalendarEventTableHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            else -> throw IllegalArgumentException("no supported item id")
        }

        // The callback goes to each holder so rows can report event and load-more clicks.
        return DataBindingViewHolder(binding, callback)
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // binds the data of the item to the ui
        val item: ListItem = allItems[position]
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        // returns the respective layout id of the item
        return allItems[position].itemType
    }

    override fun getItemCount(): Int {
        // returns the total no of items in the list
        return allItems.size
    }

    // Example: two months with 3 and 2 events and headers on gives header, 3 events, header, 2
    // events, load more (8 rows). With headers off the result is the 5 events alone.
    fun setEventsList(months: List<CalendarMonthEvents>, showMonthHeaders: Boolean) {
        // updates the list of events in the calendar feed
        allItems.clear()

        months.forEach { month ->
            if (showMonthHeaders) {
                val monthLabel: ListItem = HeaderListItem(month.monthName)
                allItems.add(monthLabel)
            }
            allItems.addAll(month.items)
        }
        // adds the load more button in the adapter list
        val loadMoreItem: ListItem = LoadMoreItem()
        // The load-more row is added only when headers are shown and at least one row exists, so
        // an empty list stays empty.
        if (allItems.size > 0 && showMonthHeaders) {
            allItems.add(loadMoreItem)
        }
        // A full refresh redraws every row without item-level diffing.
        notifyDataSetChanged()
    }

    interface CalendarAdapterListener {
        // callbacks for click on calendar item and load more button

        fun onEventClicked(calendar: CalendarItem)

        /**
         * Called from the load-more row.
         */
        fun onLoadMoreClicked()
    }
}
