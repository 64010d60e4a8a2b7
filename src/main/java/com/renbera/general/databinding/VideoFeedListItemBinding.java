// What the Android build generates from res/layout/video_feed_list_item.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Holds the thumbnail image view of one video feed row.
 */
public final class VideoFeedListItemBinding extends ViewDataBinding {
    public final ImageView thumbnailImageView;

    private VideoFeedListItemBinding(View root) {
        super(root);
        // The thumbnail is found once here; a layout without that id leaves it null.
        thumbnailImageView = root.findViewById(R.id.thumbnail_image_view);
    }

    /**
     * Attaching is done by addView after inflating, not by the inflater, so attachToParent true
     * needs a non-null parent.
     */
    public static VideoFeedListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_feed_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoFeedListItemBinding bind(View view) {
        return new VideoFeedListItemBinding(view);
    }
}
