// What the Android build generates from res/layout/blank_item.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for blank_item that carries no view fields, only the inflated root held by the
 * ViewDataBinding superclass.
 */
public final class BlankItemBinding extends ViewDataBinding {
    private BlankItemBinding(View root) {
        super(root);
    }

    /**
     * parent is optional only while attachToParent is false, because a true flag calls
     * parent.addView.
     */
    public static BlankItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.blank_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each call returns a new instance around the given view.
     */
    public static BlankItemBinding bind(View view) {
        return new BlankItemBinding(view);
    }
}
