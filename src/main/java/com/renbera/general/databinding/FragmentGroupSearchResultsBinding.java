// What the Android build generates from res/layout/fragment_group_search_results.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;

/**
 * Binding for fragment_group_search_results that exposes only the groupsRecyclerView list.
 */
public final class FragmentGroupSearchResultsBinding extends ViewDataBinding {
    public final RecyclerView groupsRecyclerView;

    /**
     * Uses the same groups_recycler_view id as FragmentAllGroupsBinding. Each binding searches
     * only under its own root, so neither picks up the other's list.
     */
    private FragmentGroupSearchResultsBinding(View root) {
        super(root);
        groupsRecyclerView = root.findViewById(R.id.groups_recycler_view);
    }

    /**
     * Inflates detached; the add to parent happens only when attachToParent is true.
     */
    public static FragmentGroupSearchResultsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_group_search_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGroupSearchResultsBinding bind(View view) {
        return new FragmentGroupSearchResultsBinding(view);
    }
}
