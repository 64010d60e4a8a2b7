// What the Android build generates from res/layout/calendar_event_item.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for one calendar event row: an accent color view plus the day label, month label, event
 * name and event time text views.
 */
public final class CalendarEventItemBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so only View methods apply to it without a cast.
     */
    public final View calendarEventItemAccentColor;
    public final TextView calendarEventItemDayLabel;
    public final TextView calendarEventItemMonthLabel;
    public final TextView calendarEventItemEventName;
    public final TextView calendarEventItemEventTime;

    /**
     * Five independent lookups under root. Any id missing from calendar_event_item leaves its
     * field null.
     */
    private CalendarEventItemBinding(View root) {
        super(root);
        calendarEventItemAccentColor = root.findViewById(R.id.calendar_event_item_accent_color);
        calendarEventItemDayLabel = root.findViewById(R.id.calendar_event_item_day_label);
        calendarEventItemMonthLabel = root.findViewById(R.id.calendar_event_item_month_label);
        calendarEventItemEventName = root.findViewById(R.id.calendar_event_item_event_name);
        calendarEventItemEventTime = root.findViewById(R.id.calendar_event_item_event_time);
    }

    /**
     * parent supplies layout params during inflation; passing attachToParent true also adds the
     * row to parent immediately.
     */
    public static CalendarEventItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_event_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an existing row view without inflating it again.
     */
    public static CalendarEventItemBinding bind(View view) {
        return new CalendarEventItemBinding(view);
    }
}
