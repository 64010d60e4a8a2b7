// What the Android build generates from res/layout/calendar_month_header.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for calendar_month_header whose single field is the legendLayout LinearLayout.
 */
public final class CalendarMonthHeaderBinding extends ViewDataBinding {
    public final LinearLayout legendLayout;

    /**
     * legendLayout is found once; children added to it later stay reachable through this same
     * reference.
     */
    private CalendarMonthHeaderBinding(View root) {
        super(root);
        legendLayout = root.findViewById(R.id.legend_layout);
    }

    /**
     * Calls addView on parent only when attachToParent is true, so a null parent is allowed only
     * when the flag is false.
     */
    public static CalendarMonthHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_month_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalendarMonthHeaderBinding bind(View view) {
        return new CalendarMonthHeaderBinding(view);
    }
}
