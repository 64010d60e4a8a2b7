// What the Android build generates from res/layout/fragment_interactive_video_viewer.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;
import name.cpr.VideoEnabledWebView;

/**
 * Binding for fragment_interactive_video_viewer. It holds the VideoEnabledWebView, the videoLayout
 * frame, the videoLoading progress bar and the errorLoading text view.
 */
public final class FragmentInteractiveVideoViewerBinding extends ViewDataBinding {
    public final VideoEnabledWebView webView;
    public final FrameLayout videoLayout;
    public final ProgressBar videoLoading;
    public final TextView errorLoading;

    /**
     * Four independent lookups under root. webView is typed as VideoEnabledWebView, so the view
     * found for web_view must be that class or a subclass, or the assignment fails with a
     * ClassCastException.
     */
    private FragmentInteractiveVideoViewerBinding(View root) {
        super(root);
        webView = root.findViewById(R.id.web_view);
        videoLayout = root.findViewById(R.id.video_layout);
        videoLoading = root.findViewById(R.id.video_loading);
        errorLoading = root.findViewById(R.id.error_loading);
    }

    /**
     * parent.addView runs only when attachToParent is true, so a null parent is allowed only when
     * the flag is false.
     */
    public static FragmentInteractiveVideoViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_interactive_video_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInteractiveVideoViewerBinding bind(View view) {
        return new FragmentInteractiveVideoViewerBinding(view);
    }
}
