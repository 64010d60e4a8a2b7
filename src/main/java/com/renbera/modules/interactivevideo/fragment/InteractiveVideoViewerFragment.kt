/*
 * Shows an interactive video in a VideoEnabledWebView whose content comes from the shared view
 * model's interactiveVideo LiveData. A non-blank embed HTML string is loaded directly, a blank one
 * falls back to a bundled asset page, and a null embed or any error message switches the overlay
 * into its error state. After every page load the page's player.startVideo() script is run, and
 * onPause runs player.pauseVideo() unless the embed mentions vimeo. The nested chrome client moves
 * fullscreen video into the activity's decor view and puts the UI flags and orientation back
 * afterwards. Web view state is saved with the fragment and restored when it is recreated.
 */
package com.renbera.modules.interactivevideo.fragment

import android.annotation.TargetApi
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentInteractiveVideoViewerBinding
import com.renbera.helpers.AssetsUtils
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel

import name.cpr.VideoEnabledWebView

/**
 * Class name: com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
 *
 * Purpose: This fragment shows the selected interactive video.
 */
class InteractiveVideoViewerFragment : BaseFragment<InteractiveVideoViewModel, FragmentInteractiveVideoViewerBinding>(true) {

    /**
     * Nullable because it is only set in onCreateView; later code reaches it with !! or ?.
     */
    private var webView: VideoEnabledWebView? = null
    private var isVimeo: Boolean = false
    private var webChromeClient: WebChromeClient? = null

    override fun getViewModelType(): Class<out InteractiveVideoViewModel> {
        return InteractiveVideoViewModel::class.java
    }

    override fun setViewModelType(value: Class<out InteractiveVideoViewModel>) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_interactive_video_viewer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // Observers are registered before webView is assigned, but LiveData on viewLifecycleOwner
        // only delivers once that lifecycle is started, which is after this method has set webView
        // below.
        initObservers()
        webView = dataBinding.webView

        // The cast requires the host activity to be an InteractiveVideoActivity; any other host
        // throws here.
        webChromeClient = MyChrome(activity as InteractiveVideoActivity)

        // JavaScript must be on for the player.startVideo() and player.pauseVideo() calls made
        // through javascript: URLs.
        webView!!.settings.javaScriptEnabled = true
        webView!!.webChromeClient = webChromeClient
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after each finished page, including the fallback asset page, so every
                // loaded page is asked to start playing.
                webView?.loadUrl("javascript:player.startVideo()")
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Same error state as the errorMessage observer: overlay and error message
                // visible, loading indicator hidden.
                dataBinding.videoLayout.visibility = View.VISIBLE
                dataBinding.errorLoading.visibility = View.VISIBLE
                dataBinding.videoLoading.visibility = View.INVISIBLE
            }
        }
        webView!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // A recreated fragment's web view is set up as above and then gets its saved state back.
        if (savedInstanceState != null) {
            webView?.restoreState(savedInstanceState)
        }

        return v
    }

    private fun initObservers() {
        viewModel.interactiveVideo.observe(viewLifecycleOwner, Observer { interactiveVideo ->

            if (interactiveVideo.embedHtml != null) {
                dataBinding.videoLayout.visibility = View.GONE
                loadUrl(interactiveVideo.embedHtml!!)
            } else {
                dataBinding.videoLayout.visibility = View.VISIBLE
                dataBinding.videoLoading.visibility = View.VISIBLE
                dataBinding.errorLoading.visibility = View.VISIBLE
            }

        })
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            dataBinding.videoLayout.visibility = View.VISIBLE
            dataBinding.errorLoading.visibility = View.VISIBLE
            dataBinding.videoLoading.visibility = View.INVISIBLE
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved web view state is restored in onCreateView when savedInstanceState is
        // non-null.
        webView?.saveState(outState)
    }

    /**
     * Both branches load raw HTML with no base URL, so the page's relative links have nothing to
     * resolve against.
     */
    private fun loadUrl(embedHtml: String) {
        if (embedHtml.isBlank()) {
            // no embed code given, fall back to the bundled HTML asset
            val html = AssetsUtils.getHtmlFromAsset(this.requireActivity(), "interactive_video.html")
            webView!!.loadDataWithBaseURL(null, html!!, "text/html", "utf-8", null)
        } else {
            webView!!.loadDataWithBaseURL(null, embedHtml, "text/html", "utf-8", null)
        }
    }

    override fun onPause() {
        super.onPause()

        val interactiveVideo = viewModel.interactiveVideo.value
        // Pauses when the embed is non-null and either blank or lacking "vimeo" in any letter
        // case; for example, a blank embed or a plain iframe is paused, while an embed containing
        // "Vimeo" is left playing.
        if (interactiveVideo?.embedHtml != null
            && (interactiveVideo.embedHtml!!.isBlank()
                    || interactiveVideo.embedHtml!!.contains("vimeo", true).not())) {

            webView?.loadUrl("javascript:player.pauseVideo()")
        }

    }

    /**
     * Handles fullscreen video by swapping a custom view into the activity window and restoring
     * the window once it is hidden.
     */
    private class MyChrome
    /**
     * Constructor
     *
     * @param parent - the parent activity
     */
        (internal var parent: InteractiveVideoActivity) : WebChromeClient() {
        private var mCustomView: View? = null
        private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
        protected var mFullscreenContainer: FrameLayout? = null
        private var mOriginalOrientation: Int = 0
        private var mOriginalSystemUiVisibility: Int = 0

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun getDefaultVideoPoster(): Bitmap? {
            // No poster bitmap is returned unless a fullscreen view is currently showing.
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(Resources.getSystem(), 2130837573)

        }

        override fun onHideCustomView() {
            (parent.window.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            parent.window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
            parent.requestedOrientation = mOriginalOrientation
            // The web view has to be told the custom view is gone so it can take the video back.
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            // A show request while a view is already showing acts as a hide, and the new view is
            // not shown.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = view
            // Captured before anything changes so onHideCustomView can restore exactly these
            // values.
            mOriginalSystemUiVisibility = parent.window.decorView.systemUiVisibility
            mOriginalOrientation = parent.requestedOrientation
            mCustomViewCallback = callback
            (parent.window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            parent.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            // Lets the fullscreen video rotate with the device in every direction.
            parent.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }
}
