// What the Android build generates from res/layout/fragment_group_detail.xml.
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
 * Binding for fragment_group_detail with ten fields: the group image and name, five text views,
 * the saveGroup LinearLayout with its icon, and the contact leader button. The text views are the
 * about text, snippet, leader, additional-details title and additional-details text.
 */
public final class FragmentGroupDetailBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView aboutText;
    public final TextView snippet;
    public final TextView groupLeader;
    public final TextView additionalDetailsTitle;
    public final TextView additionalDetails;
    /**
     * Held as a LinearLayout, with saveGroupIcon kept as its own field, so the icon is changed
     * through that field.
     */
    public final LinearLayout saveGroup;
    public final ImageView saveGroupIcon;
    public final Button contactLeaderButton;

    /**
     * Ten independent lookups under root. Their order has no effect, and any id missing from the
     * layout leaves its field null.
     */
    private FragmentGroupDetailBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        aboutText = root.findViewById(R.id.about_text);
        snippet = root.findViewById(R.id.snippet);
        groupLeader = root.findViewById(R.id.group_leader);
        additionalDetailsTitle = root.findViewById(R.id.additional_details_title);
        additionalDetails = root.findViewById(R.id.additional_details);
        saveGroup = root.findViewById(R.id.save_group);
        saveGroupIcon = root.findViewById(R.id.save_group_icon);
        contactLeaderButton = root.findViewById(R.id.contact_leader_button);
    }

    /**
     * parent must be non-null when attachToParent is true. With false it may be null, but then the
     * root is inflated without layout params from a parent.
     */
    public static FragmentGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_group_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a new binding on each call and does not check that view came from
     * fragment_group_detail.
     */
    public static FragmentGroupDetailBinding bind(View view) {
        return new FragmentGroupDetailBinding(view);
    }
}
