// What the Android build generates from res/layout/calendar_event.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renbera.general.R;

/**
 * Binding for calendar_event. It holds the drawer, the nested navigation content binding, the
 * header container, the header image, the SwipeRefreshLayout and the calendarEventList
 * RecyclerView.
 */
public final class CalendarEventBinding extends ViewDataBinding {
    public final DrawerLayout navigationDrawer;
    public final NavigationContentBinding navigationContent;
    public final FrameLayout headerContainer;
    public final ImageView calendarHeaderImage;
    public final SwipeRefreshLayout swipeContainer;
    public final RecyclerView calendarEventList;

    /**
     * Six lookups, one per field, each searching root and its descendants. swipeContainer and
     * calendarEventList are separate fields even if one view sits inside the other.
     */
    private CalendarEventBinding(View root) {
        super(root);
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
        headerContainer = root.findViewById(R.id.header_container);
        calendarHeaderImage = root.findViewById(R.id.calendar_header_image);
        swipeContainer = root.findViewById(R.id.swipe_container);
        calendarEventList = root.findViewById(R.id.calendar_event_list);
    }

    /**
     * Inflates calendar_event detached, then adds the root to parent only when attachToParent is
     * true, which requires a non-null parent.
     */
    public static CalendarEventBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a new binding around view and repeats all six lookups. The result is only as complete
     * as the ids found under view.
     */
    public static CalendarEventBinding bind(View view) {
        return new CalendarEventBinding(view);
    }
}
