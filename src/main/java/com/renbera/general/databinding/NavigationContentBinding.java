// What the Android build generates from res/layout/navigation_content.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the expandable list with id right_drawer from the navigation content layout.
 */
public final class NavigationContentBinding extends ViewDataBinding {
    public final ExpandableListView rightDrawer;

    private NavigationContentBinding(View root) {
        super(root);
        // Null if root has no view with the right_drawer id.
        rightDrawer = root.findViewById(R.id.right_drawer);
    }

    /**
     * Inflates detached, adds the root to parent only when attachToParent is true, and wraps the
     * inflated root.
     */
    public static NavigationContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavigationContentBinding bind(View view) {
        return new NavigationContentBinding(view);
    }
}
