/*
 * Returns a WebView built in code, with JavaScript and DOM storage enabled, that loads the URL
 * passed in the fragment arguments.
 */
package com.renbera.modules.contentonly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows a content-only feature: the page at its config URL (argument "com.aware3.contentonly.configurl").
 */
class ContentOnlyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        // Without the argument the WebView stays blank.
        arguments?.getString("com.aware3.contentonly.configurl")?.let { webView.loadUrl(it) }
        return webView
    }
}
