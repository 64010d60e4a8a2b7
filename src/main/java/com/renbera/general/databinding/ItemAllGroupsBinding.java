// What the Android build generates from res/layout/item_all_groups.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the views of one row in the full group list: image, name, snippet and about texts, the
 * save control and its icon, the join and contact buttons, and the extra info layout.
 */
public final class ItemAllGroupsBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView snippet;
    public final TextView about;
    public final LinearLayout saveGroup;
    public final ImageView saveGroupIcon;
    public final Button joinButton;
    public final LinearLayout moreInfoLayout;
    public final Button contactLeaderButton;

    /**
     * Nine lookups against root; a field stays null when its id is absent from the layout, and
     * nothing here checks for that.
     */
    private ItemAllGroupsBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        snippet = root.findViewById(R.id.snippet);
        about = root.findViewById(R.id.about);
        saveGroup = root.findViewById(R.id.save_group);
        saveGroupIcon = root.findViewById(R.id.save_group_icon);
        joinButton = root.findViewById(R.id.join_button);
        moreInfoLayout = root.findViewById(R.id.more_info_layout);
        contactLeaderButton = root.findViewById(R.id.contact_leader_button);
    }

    /**
     * Inflates the row detached, adds it to parent when asked, and returns a binding over the new
     * row. attachToParent true with a null parent throws on addView.
     */
    public static ItemAllGroupsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_all_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a new binding over an existing row view, running all nine lookups on each call.
     */
    public static ItemAllGroupsBinding bind(View view) {
        return new ItemAllGroupsBinding(view);
    }
}
