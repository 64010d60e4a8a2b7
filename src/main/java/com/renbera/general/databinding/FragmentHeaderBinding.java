// What the Android build generates from res/layout/fragment_header.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;
import com.renbera.general.viewmodels.FeatureViewModel;

/**
 * Binding for fragment_header with eight view fields plus a mutable FeatureViewModel slot. The
 * views are the header layout, navigation button, title, header image, search bar, cancel button,
 * filter button and unread icon.
 */
public final class FragmentHeaderBinding extends ViewDataBinding {
    public final LinearLayout moduleHeader;
    public final ImageButton navigationButton;
    public final TextView featureTitle;
    public final ImageView headerImage;
    public final EditText searchBar;
    public final Button cancelButton;
    public final ImageButton calendarEventFilterButton;
    public final ImageView unreadMessageIcon;
    /**
     * This field is not final and the constructor does not set it, so it is null until setModel is
     * called.
     */
    private FeatureViewModel model;

    /**
     * Eight lookups under root fill the view fields; model is left untouched here.
     */
    private FragmentHeaderBinding(View root) {
        super(root);
        moduleHeader = root.findViewById(R.id.module_header);
        navigationButton = root.findViewById(R.id.navigation_button);
        featureTitle = root.findViewById(R.id.feature_title);
        headerImage = root.findViewById(R.id.header_image);
        searchBar = root.findViewById(R.id.search_bar);
        cancelButton = root.findViewById(R.id.cancel_button);
        calendarEventFilterButton = root.findViewById(R.id.calendar_event_filter_button);
        unreadMessageIcon = root.findViewById(R.id.unread_message_icon);
    }

    /**
     * Only stores the reference, null included. Nothing in this class reads model to update views,
     * so calling this does not change what is displayed.
     */
    public void setModel(FeatureViewModel model) {
        this.model = model;
    }

    /**
     * Returns whatever setModel last stored, or null if setModel was never called.
     */
    public FeatureViewModel getModel() {
        return model;
    }

    /**
     * Inflates detached and adds to parent only when attachToParent is true, which then needs a
     * non-null parent.
     */
    public static FragmentHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHeaderBinding bind(View view) {
        return new FragmentHeaderBinding(view);
    }
}
