/*
 * Sets up a WebView for subclasses, sends phone, SMS, mail and PDF links to other apps, and turns
 * URIs into launch intents. A subclass assigns `viewer` and optionally `progressBar`, calls
 * `initWebview`, and then loads pages through its own `loadURI`. The installed WebViewClient shows
 * the progress bar when a page starts and hides it when the page finishes, clearing and setting
 * `webviewUriLoadingComplete` as it does. `getIntentForURI` reads that flag, together with
 * `external_nav` and `openGivingExternal`, to decide whether an https link should leave the app.
 * `startIntent` then launches the chosen intent and finishes the host activity unless it is a
 * `ListingHomeActivity`.
 */
package com.renbera.modules.webview

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment

import com.renbera.configuration.ConfigurationManager
import com.renbera.general.LinkUtils
import com.renbera.helpers.JsonUrlParser
import com.renbera.modules.listing.ListingHomeActivity

/**
 * When `openGivingExternal` is true, `getIntentForURI` turns any https URI containing "give" into
 * an external view intent.
 */
abstract class BaseWebviewFragment(internal var openGivingExternal: Boolean = false) : Fragment() {
    @JvmField
    protected var viewer: WebView? = null
    @JvmField
    var tabIndex: Int? = null
    @JvmField
    protected var progressBar: ContentLoadingProgressBar? = null
    /**
     * Set to false when a page starts and to true only when `onPageFinished` finds the progress
     * bar still shown.
     */
    private var webviewUriLoadingComplete = false
    @JvmField
    protected var external_nav = false
    @JvmField
    protected var uri: String? = null
    @JvmField
    protected var first = true
    @JvmField
    protected var openExternal = false

    /**
     * `viewer` must already be assigned, or the first `!!` throws. A null `progressBar` only skips
     * the tinting.
     */
    fun initWebview() {
        viewer!!.settings.javaScriptEnabled = true
        viewer!!.settings.builtInZoomControls = true
        viewer!!.settings.allowFileAccess = true
        viewer!!.settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets pages load some insecure subresources on API 21 and above.
            viewer!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        val instance = ConfigurationManager.getInstance()
        val homeInfo = instance?.homeInfo
        val darkAccentColor = homeInfo?.dark_accent_color
        // The tint is applied only when the configuration supplies a dark accent colour.
        // `Color.parseColor` throws IllegalArgumentException on a malformed string.
        if (darkAccentColor != null) {
            val accentColor = Color.parseColor(darkAccentColor)
            if (progressBar != null) {
                val progressDrawable = progressBar!!.indeterminateDrawable
                if (progressDrawable != null)
                    progressDrawable.colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
            }
        }
        viewer!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {

                // The completion flag only changes when the bar was visible. If the bar is already
                // hidden, the flag keeps its previous value.
                if (progressBar?.isShown!!) {
                    progressBar?.visibility = View.GONE
                    webviewUriLoadingComplete = true
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar?.visibility = View.VISIBLE
                webviewUriLoadingComplete = false
            }

            // This older overload is used on pre-Lollipop WebViews. Returning true means the app
            // has handled the link, so the WebView does not load it. Returning false lets the
            // WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var intent: Intent?
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (exception: android.content.ActivityNotFoundException) {
                        Toast.makeText(this@BaseWebviewFragment.context, "No app can open this link.", Toast.LENGTH_SHORT).show()
                    }
                    return true
                } else if (url.startsWith("mailto:")) {
                    val mailTo = MailTo.parse(url)
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = Uri.parse(url)
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    try {
                        startActivity(emailIntent)
                        Log.i("Email sent!", "")
                    } catch (exception: android.content.ActivityNotFoundException) {
                        Toast.makeText(this@BaseWebviewFragment.context, "Email not installed.", Toast.LENGTH_SHORT).show()
                    }

                    return true
                } else if (url.startsWith("http") && url.trim().contains(".pdf", ignoreCase = true)) {
                    val embedUrl = embedUrlForGoogleDocs(url)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(embedUrl))
                    startActivity(intent)

                    return true
                }
                return false
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val url = request.getUrl().toString()
                var intent: Intent?
                if (request.isRedirect) {
                    return false
                } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (exception: android.content.ActivityNotFoundException) {
                        Toast.makeText(this@BaseWebviewFragment.context, "No app can open this link.", Toast.LENGTH_SHORT).show()
                    }

                    return true
                } else if (url.startsWith("mailto:")) {
                    val mailTo = MailTo.parse(url)
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = Uri.parse(url)
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    try {
                        startActivity(emailIntent)
                        Log.i("Email sent!", "")
                    } catch (exception: android.content.ActivityNotFoundException) {
                        Toast.makeText(this@BaseWebviewFragment.context, "Email not installed.", Toast.LENGTH_SHORT).show()
                    }

                    return true
                } else if (url.startsWith("http") && url.trim().contains(".pdf", ignoreCase = true)) {
                    val embedUrl = embedUrlForGoogleDocs(url)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(embedUrl))
                    startActivity(intent)

                    return true
                }
                return false
            }
        }
    }

    /**
     * Each subclass decides how a URI is shown, for example by loading it into `viewer`.
     */
    abstract fun loadURI(uri: String)

    /**
     * Requires an attached activity, because the `!!` on `activity` throws otherwise. The host
     * activity is finished before the given intent starts, except when it is a
     * `ListingHomeActivity`.
     */
    protected fun startIntent(intent: Intent?) {
        val activity = activity!!
        val hostIntent = activity.intent
        val home = Intent(activity, WebviewActivity::class.java)
        if (hostIntent.extras != null) {
            home.putExtras(hostIntent.extras!!)
        }
        if (hostIntent.data != null) {
            home.data = hostIntent.data
        }
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (activity !is ListingHomeActivity) {
            activity.finish()
        }
        startActivity(intent)
        // The progress bar is hidden so it does not stay on screen after the app hands off to
        // another activity.
        if (progressBar?.isShown!!) {
            progressBar?.visibility= View.GONE
        }

    }

    protected fun getIntentForURI(uri: String): Intent? {
        var uri = uri
        var intent: Intent? = null
        if (uri.startsWith("http:")) {
            uri = uri.replace("http:", "https:")
        }
        if (uri.startsWith("tel:")) {
            intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
        } else if (uri.startsWith("sms:")) {
            var number = uri.substring(4).removePrefix("//")
            if (number.indexOfAny(charArrayOf('/', '?')) > -1)
                number = number.substring(0, number.indexOfAny(charArrayOf('/', '?')))
            var body = ""
            if (uri.contains("body="))
                // Everything after "body=" is URL-decoded, so "Hi%20there" becomes "Hi there". Any
                // parameters that follow the body are kept inside it.
                body = Uri.decode(uri.substring(uri.indexOf("body=") + 5))
            intent = Intent(Intent.ACTION_SENDTO)
            intent.putExtra("address", number)
            intent.putExtra("sms_body", body)
            intent.data = Uri.parse("smsto:$number")
        } else if (uri.startsWith("market:")) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } else if (uri.startsWith("mailto:")) {
            val mt = MailTo.parse(uri)
            // This builds a generic send intent typed as an email message, with the recipient and
            // subject taken from the mailto URI. The body is not carried over.
            intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            if (mt.to != null)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(mt.to))
            if (mt.subject != null)
                intent.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
        } else if (uri.startsWith("https:") &&
                (openGivingExternal && uri.contains("give") || webviewUriLoadingComplete && external_nav)) {
            // `&&` binds tighter than `||`. An https link opens externally either when giving
            // links are flagged and the URI contains "give", or when the current page has finished
            // loading and `external_nav` is set.
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(JsonUrlParser.uriFromJsonString(uri)))
        } else if (uri.contains("facebook")) {
            // This branch is reached only when no earlier branch matched. An intent is built only
            // when the Facebook app is installed with a versionCode of at least 3002850. Otherwise
            // the exception is swallowed and `intent` stays null.
            val pm = context!!.packageManager
            try {
                if (pm.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$uri"))
            } catch (e: PackageManager.NameNotFoundException) {
            }

        }
        // The result is null when no branch produced an intent, so callers must handle null.
        return intent
    }

    fun embedUrlForGoogleDocs(url: String): String {
        return LinkUtils.embedPdfUrlIntoGoogleDocs(url)
    }

    override fun onResume() {
        super.onResume()
        // The bar is hidden on every resume, so returning from an external app never leaves a
        // spinner showing.
        progressBar?.hide()
    }
}
