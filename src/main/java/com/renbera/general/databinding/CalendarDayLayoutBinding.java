// What the Android build generates from res/layout/calendar_day_layout.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for one calendar day cell: the outer frame, the day text view and two indicator images,
 * all found once at construction.
 */
public final class CalendarDayLayoutBinding extends ViewDataBinding {
    public final FrameLayout calendarDayLayout;
    public final TextView calendarDayText;
    public final ImageView eventIndicator;
    public final ImageView selectedIndicator;

    /**
     * The lookups run under root. If root itself carries the calendar_day_layout id, findViewById
     * returns root, and calendarDayLayout points at that same view.
     */
    private CalendarDayLayoutBinding(View root) {
        super(root);
        calendarDayLayout = root.findViewById(R.id.calendar_day_layout);
        calendarDayText = root.findViewById(R.id.calendar_day_text);
        eventIndicator = root.findViewById(R.id.event_indicator);
        selectedIndicator = root.findViewById(R.id.selected_indicator);
    }

    /**
     * With a non-null parent, the cell gets its layout params from parent without being attached.
     * Passing attachToParent true then adds it.
     */
    public static CalendarDayLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_day_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarDayLayoutBinding bind(View view) {
        return new CalendarDayLayoutBinding(view);
    }
}
