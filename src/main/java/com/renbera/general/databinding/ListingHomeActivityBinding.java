// What the Android build generates from res/layout/listing_home_activity.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;

import com.renbera.general.R;
import com.renbera.helpers.LockableViewPager;

/**
 * Holds the tab bar and pager of the listing home screen. The pager is a LockableViewPager, so
 * swiping between pages can be switched off.
 */
public final class ListingHomeActivityBinding extends ViewDataBinding {
    public final TabLayout listingHomeTabLayout;
    public final LockableViewPager listingHomePager;

    /**
     * The generic findViewById casts on assignment, so the view with the pager id must be a
     * LockableViewPager or a ClassCastException is thrown.
     */
    private ListingHomeActivityBinding(View root) {
        super(root);
        listingHomeTabLayout = root.findViewById(R.id.listing_home_tab_layout);
        listingHomePager = root.findViewById(R.id.listing_home_pager);
    }

    /**
     * Inflates detached, adds the root to parent only on request, and wraps the inflated root.
     */
    public static ListingHomeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.listing_home_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListingHomeActivityBinding bind(View view) {
        return new ListingHomeActivityBinding(view);
    }
}
