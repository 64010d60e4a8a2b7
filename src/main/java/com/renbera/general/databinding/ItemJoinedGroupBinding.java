// What the Android build generates from res/layout/item_joined_group.xml.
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
 * Holds the views of one joined group row: image, name, snippet, and the view and requested
 * buttons.
 */
public final class ItemJoinedGroupBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView snippet;
    public final Button viewButton;
    public final Button requestedButton;

    /**
     * Looks each id up once under root; a missing id leaves its field null.
     */
    private ItemJoinedGroupBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        snippet = root.findViewById(R.id.snippet);
        viewButton = root.findViewById(R.id.view_button);
        requestedButton = root.findViewById(R.id.requested_button);
    }

    /**
     * The root is inflated detached and added to parent only on request, so the binding always
     * wraps the row, attached or not.
     */
    public static ItemJoinedGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_joined_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated row in a new binding.
     */
    public static ItemJoinedGroupBinding bind(View view) {
        return new ItemJoinedGroupBinding(view);
    }
}
