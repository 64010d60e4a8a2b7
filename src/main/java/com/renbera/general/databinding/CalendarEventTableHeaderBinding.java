// What the Android build generates from res/layout/calendar_event_table_header.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for calendar_event_table_header that exposes only the calendarEventHeaderTitle text
 * view.
 */
public final class CalendarEventTableHeaderBinding extends ViewDataBinding {
    public final TextView calendarEventHeaderTitle;

    /**
     * The single lookup runs against root and its descendants. If the id is absent, the field
     * stays null.
     */
    private CalendarEventTableHeaderBinding(View root) {
        super(root);
        calendarEventHeaderTitle = root.findViewById(R.id.calendar_event_header_title);
    }

    /**
     * A non-null parent supplies layout params during inflation. Attaching happens separately, and
     * only when attachToParent is true.
     */
    public static CalendarEventTableHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_event_table_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps view without inflating it again.
     */
    public static CalendarEventTableHeaderBinding bind(View view) {
        return new CalendarEventTableHeaderBinding(view);
    }
}
