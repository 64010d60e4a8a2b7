// What the Android build generates from res/layout/fragment_responsive_web.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Wraps one inflated web layout and exposes its WebView; instances are made through inflate or
 * bind.
 */
public final class FragmentResponsiveWebBinding extends ViewDataBinding {
    public final WebView webview;

    private FragmentResponsiveWebBinding(View root) {
        super(root);
        // findViewById searches the root and its descendants, so webview is null if the layout has
        // no view with that id.
        webview = root.findViewById(R.id.webview);
    }

    /**
     * The root is added to parent here rather than by the inflater, and only when attachToParent
     * is true; in that case a null parent fails.
     */
    public static FragmentResponsiveWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_responsive_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentResponsiveWebBinding bind(View view) {
        return new FragmentResponsiveWebBinding(view);
    }
}
