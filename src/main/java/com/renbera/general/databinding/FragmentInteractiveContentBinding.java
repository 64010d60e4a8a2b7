// What the Android build generates from res/layout/fragment_interactive_content.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.chip.ChipGroup;

import com.renbera.general.R;

/**
 * Binding for fragment_interactive_content. It holds the chipScroll HorizontalScrollView, the
 * ChipGroup and the interactiveContentPager ViewPager2.
 */
public final class FragmentInteractiveContentBinding extends ViewDataBinding {
    public final HorizontalScrollView chipScroll;
    public final ChipGroup chipGroup;
    public final ViewPager2 interactiveContentPager;

    /**
     * Three independent lookups under root. chipGroup is found through R.id.chipGroup, exactly as
     * that id is written.
     */
    private FragmentInteractiveContentBinding(View root) {
        super(root);
        chipScroll = root.findViewById(R.id.chip_scroll);
        chipGroup = root.findViewById(R.id.chipGroup);
        interactiveContentPager = root.findViewById(R.id.interactive_content_pager);
    }

    /**
     * Inflates detached, so a non-null parent only lends layout params. attachToParent true then
     * appends the root, and parent must be non-null.
     */
    public static FragmentInteractiveContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_interactive_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an existing view and repeats all three lookups on each call.
     */
    public static FragmentInteractiveContentBinding bind(View view) {
        return new FragmentInteractiveContentBinding(view);
    }
}
