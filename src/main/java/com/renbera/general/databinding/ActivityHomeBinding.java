// What the Android build generates from res/layout/activity_home.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;

/**
 * Binding for activity_home. It keeps the drawer, the navigation content binding, the header
 * container and the homeTiles RecyclerView, all final and fixed at construction.
 */
public final class ActivityHomeBinding extends ViewDataBinding {
    public final DrawerLayout navigationDrawer;
    public final NavigationContentBinding navigationContent;
    public final FrameLayout headerContainer;
    public final RecyclerView homeTiles;

    private ActivityHomeBinding(View root) {
        super(root);
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
        // The navigation_content subtree gets its own nested binding through
        // NavigationContentBinding.bind, not a plain view field.
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
        headerContainer = root.findViewById(R.id.header_container);
        homeTiles = root.findViewById(R.id.home_tiles);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets a non-null parent supply layout params for the
        // root without adding it. The add happens below, and only when asked.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityHomeBinding bind(View view) {
        return new ActivityHomeBinding(view);
    }
}
