// What the Android build generates from res/layout/activity_video_feed.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.R;

/**
 * Binding for activity_video_feed. It keeps the drawer, the nested navigation content binding, the
 * header container and the videoFeedList RecyclerView.
 */
public final class ActivityVideoFeedBinding extends ViewDataBinding {
    public final DrawerLayout navigationDrawer;
    public final NavigationContentBinding navigationContent;
    public final FrameLayout headerContainer;
    public final RecyclerView videoFeedList;

    /**
     * Views are resolved once by id under root. A missing id leaves its field null, so callers see
     * the problem only when they use that field.
     */
    private ActivityVideoFeedBinding(View root) {
        super(root);
        navigationDrawer = root.findViewById(R.id.navigation_drawer);
        navigationContent = NavigationContentBinding.bind(root.findViewById(R.id.navigation_content));
        headerContainer = root.findViewById(R.id.header_container);
        videoFeedList = root.findViewById(R.id.video_feed_list);
    }

    /**
     * Inflation never attaches by itself; the optional addView afterward places the root as
     * parent's last child.
     */
    public static ActivityVideoFeedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video_feed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps any given view without checking that it came from activity_video_feed.
     */
    public static ActivityVideoFeedBinding bind(View view) {
        return new ActivityVideoFeedBinding(view);
    }
}
