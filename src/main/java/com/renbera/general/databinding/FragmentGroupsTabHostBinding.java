// What the Android build generates from res/layout/fragment_groups_tab_host.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import com.renbera.general.R;

/**
 * Binding for fragment_groups_tab_host. It holds the TabLayout, the groupsTabBar LinearLayout and
 * the ViewPager.
 */
public final class FragmentGroupsTabHostBinding extends ViewDataBinding {
    public final TabLayout tabs;
    public final LinearLayout groupsTabBar;
    public final ViewPager pager;

    /**
     * The three views are found independently by id under root. tabs and pager are separate
     * references, and nothing here links the tabs to the pager.
     */
    private FragmentGroupsTabHostBinding(View root) {
        super(root);
        tabs = root.findViewById(R.id.tabs);
        groupsTabBar = root.findViewById(R.id.groups_tab_bar);
        pager = root.findViewById(R.id.pager);
    }

    /**
     * parent.addView runs only when attachToParent is true, so parent may be null only when the
     * flag is false.
     */
    public static FragmentGroupsTabHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_groups_tab_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each call constructs a new binding.
     */
    public static FragmentGroupsTabHostBinding bind(View view) {
        return new FragmentGroupsTabHostBinding(view);
    }
}
