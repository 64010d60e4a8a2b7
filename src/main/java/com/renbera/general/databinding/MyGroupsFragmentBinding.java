// What the Android build generates from res/layout/my_groups_fragment.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renbera.general.R;

/**
 * Holds the views of the my groups screen: the groups list inside a swipe refresh container, plus
 * a no groups layout with a find button.
 */
public final class MyGroupsFragmentBinding extends ViewDataBinding {
    public final RecyclerView myGroupsRecyclerview;
    public final SwipeRefreshLayout swipeContainer;
    public final LinearLayout noGroupsLayout;
    public final Button findButton;

    /**
     * Each lookup searches root; fields keep whatever is found and stay null for ids that are
     * absent.
     */
    private MyGroupsFragmentBinding(View root) {
        super(root);
        myGroupsRecyclerview = root.findViewById(R.id.my_groups_recyclerview);
        swipeContainer = root.findViewById(R.id.swipe_container);
        noGroupsLayout = root.findViewById(R.id.no_groups_layout);
        findButton = root.findViewById(R.id.find_button);
    }

    /**
     * The inflater is told not to attach, so the inflated root, not parent, backs the binding
     * whether or not it is attached.
     */
    public static MyGroupsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.my_groups_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an existing my groups view, repeating the four lookups.
     */
    public static MyGroupsFragmentBinding bind(View view) {
        return new MyGroupsFragmentBinding(view);
    }
}
