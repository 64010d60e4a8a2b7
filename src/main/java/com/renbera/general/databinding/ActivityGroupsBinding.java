// What the Android build generates from res/layout/activity_groups.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renbera.general.R;

/**
 * Holds direct references to the drawer, the included navigation content, the header container and
 * the content holder of the activity_groups layout, each looked up once when the binding is built.
 */
public final class ActivityGroupsBinding extends ViewDataBinding {
    public final DrawerLayout navigationDrawer;
    public final NavigationContentBinding navigationContent;
    public final FrameLayout headerContainer;
    public final FrameLayout contentHolder;

    /**
     * Each lookup searches root and its descendants by id. If an id is missing from the inflated
     * tree, its field is left null rather than failing here.
     */
    private ActivityGroupsBinding(View root) {
        super(root);
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
        headerContainer = root.findViewById(R.id.header_container);
        contentHolder = root.findViewById(R.id.content_holder);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is then called on it.
     */
    public static ActivityGroupsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGroupsBinding bind(View view) {
        return new ActivityGroupsBinding(view);
    }
}
