/*
 * Loads a web address into the web view managed by BaseWebviewFragment, inflating its own layout
 * and handing viewer and progressBar to the base class. The address is set with setURI before the
 * view exists; onViewCreated then loads it, and initWebview runs afterwards in onActivityCreated.
 * loadURI passes any address that maps to an intent on to startIntent, and otherwise inserts the
 * auth token and wraps PDF links for Google Docs before loading.
 */
package com.renbera.modules.interactivevideo.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renbera.general.Aware3Application
import com.renbera.general.R
import com.renbera.modules.webview.BaseWebviewFragment

class WebviewContentFragment : BaseWebviewFragment(true) {

    companion object {
        private val TAG = WebviewContentFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.webview_fragment, container, false)

        openGivingExternal = false
        viewer = v.findViewById(R.id.main_webview)
        progressBar = v.findViewById(R.id.progress_bar)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadURI()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Log.d(TAG, "WebviewFragment.onStart()")

        initWebview()
    }

    fun setURI(uri: String) {
        this.uri = uri
    }

    fun loadURI() {
        // With no address set, nothing is loaded.
        if (uri != null) {
            loadURI(uri!!)
        }
    }

    override fun loadURI(uri: String) {
        var uri = uri.trim()

        // An address that maps to an intent is never loaded in the web view.
        val intent = getIntentForURI(uri)

        if (intent != null) {
            startIntent(intent)
        } else {
            if (uri.contains("__token__")) { // open url with authToken
                val authToken = (activity!!.applicationContext as Aware3Application).currentApp.authToken
                uri = uri.replace("__token__", authToken)
            }

            if (uri.contains(".pdf", ignoreCase = true) && !uri.contains(
                    "docs.google.com",
                    ignoreCase = true
                )
            ) {
                uri = embedUrlForGoogleDocs(uri)
            }

            // A null viewer means the prepared address is dropped without being loaded.
            if (viewer != null) {
                viewer!!.loadUrl(uri)
            }
        }
    }
}
