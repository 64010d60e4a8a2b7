// What the Android build generates from res/layout/activity_launch.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Binding for activity_launch that exposes no view fields; it only ties the inflated root to the
 * ViewDataBinding superclass.
 */
public final class ActivityLaunchBinding extends ViewDataBinding {

    private ActivityLaunchBinding(View root) {
        super(root);
    }

    /**
     * Inflates without attaching, then calls addView on parent only when attachToParent is true.
     * parent may therefore be null only when that flag is false.
     */
    public static ActivityLaunchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLaunchBinding bind(View view) {
        return new ActivityLaunchBinding(view);
    }
}
