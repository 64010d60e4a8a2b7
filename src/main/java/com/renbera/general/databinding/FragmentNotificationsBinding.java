// What the Android build generates from res/layout/fragment_notifications.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the header image and the list found in one inflated notifications layout. The constructor
 * is private, so instances come only from inflate or bind.
 */
public final class FragmentNotificationsBinding extends ViewDataBinding {
    public final ImageView notificationsHeader;
    public final ListView notificationsList;

    private FragmentNotificationsBinding(View root) {
        super(root);
        notificationsHeader = root.findViewById(R.id.notifications_header);
        notificationsList = root.findViewById(R.id.notifications_list);
    }

    /**
     * Inflates with attachToParent false, so the inflater only uses parent for layout params, then
     * adds the root itself when asked. parent must be non-null when attachToParent is true.
     */
    public static FragmentNotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNotificationsBinding bind(View view) {
        return new FragmentNotificationsBinding(view);
    }
}
