// What the Android build generates from res/layout/fragment_calendar_grid.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.kizitonwose.calendarview.CalendarView;

import com.renbera.general.R;

/**
 * Binding for fragment_calendar_grid. It holds the imported CalendarView, the month and year text,
 * and the next and previous month images.
 */
public final class FragmentCalendarGridBinding extends ViewDataBinding {
    public final CalendarView calendarView;
    public final TextView monthYearText;
    public final ImageView nextMonthImage;
    public final ImageView previousMonthImage;

    /**
     * Each of the four fields is resolved once by id; a missing id leaves that field null.
     */
    private FragmentCalendarGridBinding(View root) {
        super(root);
        calendarView = root.findViewById(R.id.calendar_view);
        monthYearText = root.findViewById(R.id.month_year_text);
        nextMonthImage = root.findViewById(R.id.next_month_image);
        previousMonthImage = root.findViewById(R.id.previous_month_image);
    }

    /**
     * Inflates detached, so a non-null parent only lends layout params. attachToParent true then
     * appends the root to parent.
     */
    public static FragmentCalendarGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_calendar_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a new binding on each call, repeating the four lookups.
     */
    public static FragmentCalendarGridBinding bind(View view) {
        return new FragmentCalendarGridBinding(view);
    }
}
