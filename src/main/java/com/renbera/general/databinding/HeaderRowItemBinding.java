// What the Android build generates from res/layout/header_row_item.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the icon and text views of one header row, each looked up once when the binding is built.
 */
public final class HeaderRowItemBinding extends ViewDataBinding {
    public final ImageView headerIcon;
    public final TextView headerText;

    /**
     * Each field is null when root holds no view with that id.
     */
    private HeaderRowItemBinding(View root) {
        super(root);
        headerIcon = root.findViewById(R.id.header_icon);
        headerText = root.findViewById(R.id.header_text);
    }

    /**
     * Inflating without attaching and then calling addView yields the same tree as attaching
     * directly. Either way the binding wraps the inflated row, not parent.
     */
    public static HeaderRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HeaderRowItemBinding bind(View view) {
        return new HeaderRowItemBinding(view);
    }
}
