// What the Android build generates from res/layout/activity_responsive_web.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renbera.general.R;

/**
 * Binding for activity_responsive_web. It holds the header container, the drawer and a nested
 * binding for the included navigation content.
 */
public final class ActivityResponsiveWebBinding extends ViewDataBinding {
    public final FrameLayout headerContainer;
    public final NavigationContentBinding navigationContent;
    public final DrawerLayout navigationDrawer;

    /**
     * Each field is found by id under root once. Views swapped into the layout later are not
     * reflected in these final fields.
     */
    private ActivityResponsiveWebBinding(View root) {
        super(root);
        headerContainer = root.findViewById(R.id.header_container);
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
    }

    /**
     * A null parent with attachToParent false inflates the root without layout params from a
     * parent. With attachToParent true, parent must be non-null.
     */
    public static ActivityResponsiveWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_responsive_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityResponsiveWebBinding bind(View view) {
        return new ActivityResponsiveWebBinding(view);
    }
}
