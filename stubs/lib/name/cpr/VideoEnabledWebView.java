// Stand-in for name.cpr.VideoEnabledWebView (a WebView library not served by any registry): the
// app uses it only as a WebView, so it is a plain WebView here.
package name.cpr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Lacks the library's isVideoFullscreen().
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
