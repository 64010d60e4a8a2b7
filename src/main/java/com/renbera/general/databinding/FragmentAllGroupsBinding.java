// What the Android build generates from res/layout/fragment_all_groups.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renbera.general.R;

/**
 * Binding for fragment_all_groups with the groupsRecyclerView list and the swipeContainer
 * SwipeRefreshLayout.
 */
public final class FragmentAllGroupsBinding extends ViewDataBinding {
    public final RecyclerView groupsRecyclerView;
    public final SwipeRefreshLayout swipeContainer;

    /**
     * Both lookups search root and its descendants, so the list is found by id even if it sits
     * inside the swipe container.
     */
    private FragmentAllGroupsBinding(View root) {
        super(root);
        groupsRecyclerView = root.findViewById(R.id.groups_recycler_view);
        swipeContainer = root.findViewById(R.id.swipe_container);
    }

    /**
     * In a fragment's onCreateView the usual call passes the container with attachToParent false,
     * because the fragment manager adds the returned root itself.
     */
    public static FragmentAllGroupsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_all_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAllGroupsBinding bind(View view) {
        return new FragmentAllGroupsBinding(view);
    }
}
