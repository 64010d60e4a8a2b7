// What the Android build generates from res/layout/activity_interactive_video.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renbera.general.R;

/**
 * Binding for activity_interactive_video with eight references: the drawer, the header container,
 * the main ConstraintLayout with its guideline, the webview holder, the divider image, the content
 * holder and a nested navigation content binding.
 */
public final class ActivityInteractiveVideoBinding extends ViewDataBinding {
    public final DrawerLayout navigationDrawer;
    public final FrameLayout headerContainer;
    public final ConstraintLayout main;
    public final Guideline guideline;
    public final FrameLayout webviewHolder;
    public final ImageView mainDividerImg;
    public final FrameLayout contentHolder;
    public final NavigationContentBinding navigationContent;

    /**
     * Each lookup is independent of the others, so their order changes nothing. Any id absent from
     * root yields a null field.
     */
    private ActivityInteractiveVideoBinding(View root) {
        super(root);
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
        headerContainer = root.findViewById(R.id.header_container);
        main = root.findViewById(R.id.main);
        guideline = root.findViewById(R.id.guideline);
        webviewHolder = root.findViewById(R.id.webview_holder);
        mainDividerImg = root.findViewById(R.id.main_divider_img);
        contentHolder = root.findViewById(R.id.content_holder);
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
    }

    /**
     * Returns the binding built from the newly inflated root. With attachToParent true the root is
     * appended as parent's last child, and parent must then be non-null.
     */
    public static ActivityInteractiveVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_interactive_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a new binding and repeats every lookup on each call.
     */
    public static ActivityInteractiveVideoBinding bind(View view) {
        return new ActivityInteractiveVideoBinding(view);
    }
}
