// What the Android build generates from res/layout/item_search_group.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the views of one search result row: image, name, snippet and the layout that wraps the
 * result.
 */
public final class ItemSearchGroupBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView snippet;
    public final LinearLayout groupSearchResultLayout;

    /**
     * All four views are found under root at construction and are never looked up again.
     */
    private ItemSearchGroupBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        snippet = root.findViewById(R.id.snippet);
        groupSearchResultLayout = root.findViewById(R.id.group_search_result_layout);
    }

    /**
     * The inflater never attaches, so the returned binding always wraps the new row. Attaching
     * happens afterwards through parent.addView, and only when asked.
     */
    public static ItemSearchGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a given view in a new binding; the lookups find nothing unless the view is an inflated
     * search group row.
     */
    public static ItemSearchGroupBinding bind(View view) {
        return new ItemSearchGroupBinding(view);
    }
}
