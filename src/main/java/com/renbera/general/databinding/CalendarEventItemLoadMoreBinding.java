// What the Android build generates from res/layout/calendar_event_item_load_more.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for calendar_event_item_load_more whose only field is the loadMoreLayout view.
 */
public final class CalendarEventItemLoadMoreBinding extends ViewDataBinding {
    /**
     * Held as a TextView, so callers get text methods on it directly.
     */
    public final TextView loadMoreLayout;

    private CalendarEventItemLoadMoreBinding(View root) {
        super(root);
        loadMoreLayout = root.findViewById(R.id.load_more_layout);
    }

    /**
     * Inflates detached and adds to parent only when attachToParent is true; parent must then be
     * non-null.
     */
    public static CalendarEventItemLoadMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_event_item_load_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each call creates a new binding and looks the view up again.
     */
    public static CalendarEventItemLoadMoreBinding bind(View view) {
        return new CalendarEventItemLoadMoreBinding(view);
    }
}
