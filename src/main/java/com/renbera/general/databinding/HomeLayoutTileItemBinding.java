// What the Android build generates from res/layout/home_layout_tile_item.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the views of one home screen tile: its container, icon and label, all found when the
 * binding is built.
 */
public final class HomeLayoutTileItemBinding extends ViewDataBinding {
    public final ConstraintLayout tileContainerLayout;
    public final ImageView homeScreenTileIcon;
    public final TextView homeScreenTileText;

    /**
     * The three lookups are independent; an id missing from root leaves only that field null, with
     * no error.
     */
    private HomeLayoutTileItemBinding(View root) {
        super(root);
        tileContainerLayout = root.findViewById(R.id.tile_container_layout);
        homeScreenTileIcon = root.findViewById(R.id.home_screen_tile_icon);
        homeScreenTileText = root.findViewById(R.id.home_screen_tile_text);
    }

    /**
     * The inflater is always told not to attach, so root is the tile itself even when
     * attachToParent is true, and bind always wraps the tile rather than parent.
     */
    public static HomeLayoutTileItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_layout_tile_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated view without inflating again; each call builds a new binding and
     * repeats the lookups.
     */
    public static HomeLayoutTileItemBinding bind(View view) {
        return new HomeLayoutTileItemBinding(view);
    }
}
