// What the Android build generates from res/layout/item_saved_group.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the views of one saved group row: image, name, snippet, and the join and remove buttons.
 */
public final class ItemSavedGroupBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView snippet;
    public final Button joinButton;
    public final Button removeButton;

    /**
     * Fields are set once from lookups under root and never change; an id absent from the layout
     * gives null.
     */
    private ItemSavedGroupBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        snippet = root.findViewById(R.id.snippet);
        joinButton = root.findViewById(R.id.join_button);
        removeButton = root.findViewById(R.id.remove_button);
    }

    /**
     * Uses parent only for layout params while inflating, then calls addView itself when
     * attachToParent is true, which needs a non-null parent.
     */
    public static ItemSavedGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_saved_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for a row view that was inflated elsewhere.
     */
    public static ItemSavedGroupBinding bind(View view) {
        return new ItemSavedGroupBinding(view);
    }
}
