/*
 * Loads a given URL into an embedded WebView with JavaScript, zoom controls, file access and DOM
 * storage enabled. For later navigations, the inner client converts any URL not containing "polls"
 * with JsonUrlParser and hands it to an ACTION_VIEW intent started from the stored context.
 */
package com.renbera.modules.modulepage.childViews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renbera.general.R;
import com.renbera.helpers.JsonUrlParser;

public class ModulePageWebView extends LinearLayout {

    private String url;
    private Context context;

    public ModulePageWebView(Context context, String url){
        super(context);
        // setup params for WebView
        this.url=url;
        this.context = context;
        // Inflation must come first, because findViewById below searches the layout that was just
        // added to this view.
        View.inflate(context, R.layout.module_page_web_view, this);
        WebView moduleWebView = findViewById(R.id.module_page_web_view);
        WebSettings webSettings = moduleWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        moduleWebView.setWebChromeClient(new WebChromeClient());
        moduleWebView.setWebViewClient(new ModuleWebViewClient());
        // A direct loadUrl call does not go through shouldOverrideUrlLoading, so this first page
        // shows here even without "polls" in it.
        moduleWebView.loadUrl(this.url);
    }

    private class ModuleWebViewClient extends WebViewClient {
        // Poll pages stay in the WebView; every other link opens externally
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.contains("polls")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(JsonUrlParser.uriFromJsonString(url)));
                context.startActivity(intent);
                // Returning true stops the WebView loading the link itself; returning false below
                // lets it load in place.
                return true;
            }
            else {
                return false;
            }
        }
    }
}
