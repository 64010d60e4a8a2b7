// What the Android build generates from res/layout/video_feed_table_header.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the title, date and video count text views of a video feed header.
 */
public final class VideoFeedTableHeaderBinding extends ViewDataBinding {
    public final TextView videoFeedItemTitle;
    public final TextView videoFeedItemDate;
    public final TextView videoFeedVideoCount;

    /**
     * Three lookups under root; each field is null if its id is missing.
     */
    private VideoFeedTableHeaderBinding(View root) {
        super(root);
        videoFeedItemTitle = root.findViewById(R.id.video_feed_item_title);
        videoFeedItemDate = root.findViewById(R.id.video_feed_item_date);
        videoFeedVideoCount = root.findViewById(R.id.video_feed_video_count);
    }

    /**
     * The header is inflated with parent used only for layout params and joins parent only when
     * attachToParent is true; the binding wraps the header either way.
     */
    public static VideoFeedTableHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_feed_table_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a new binding over an existing header view.
     */
    public static VideoFeedTableHeaderBinding bind(View view) {
        return new VideoFeedTableHeaderBinding(view);
    }
}
