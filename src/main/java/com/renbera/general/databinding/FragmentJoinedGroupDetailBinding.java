// What the Android build generates from res/layout/fragment_joined_group_detail.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for fragment_joined_group_detail with nine fields: the group image and name, five text
 * views, the contact leader button and an actionButton ImageButton. The text views are the about
 * text, snippet, leader, additional-details title and additional-details text.
 */
public final class FragmentJoinedGroupDetailBinding extends ViewDataBinding {
    public final ImageView groupImage;
    public final TextView groupName;
    public final TextView aboutText;
    public final TextView snippet;
    public final TextView groupLeader;
    public final TextView additionalDetailsTitle;
    public final TextView additionalDetails;
    public final Button contactLeaderButton;
    public final ImageButton actionButton;

    /**
     * Shares most ids with FragmentGroupDetailBinding but has no saveGroup or saveGroupIcon
     * fields. Each lookup stays scoped to this root, so a missing id leaves only that field null.
     */
    private FragmentJoinedGroupDetailBinding(View root) {
        super(root);
        groupImage = root.findViewById(R.id.group_image);
        groupName = root.findViewById(R.id.group_name);
        aboutText = root.findViewById(R.id.about_text);
        snippet = root.findViewById(R.id.snippet);
        groupLeader = root.findViewById(R.id.group_leader);
        additionalDetailsTitle = root.findViewById(R.id.additional_details_title);
        additionalDetails = root.findViewById(R.id.additional_details);
        contactLeaderButton = root.findViewById(R.id.contact_leader_button);
        actionButton = root.findViewById(R.id.action_button);
    }

    /**
     * Inflates detached. With attachToParent true, the root is added as parent's last child, which
     * needs a non-null parent.
     */
    public static FragmentJoinedGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_joined_group_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Constructs a new binding on each call without checking which layout view came from.
     */
    public static FragmentJoinedGroupDetailBinding bind(View view) {
        return new FragmentJoinedGroupDetailBinding(view);
    }
}
