package com.renbera.modules.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.renbera.general.Aware3Application;
import com.renbera.general.R;
import com.renbera.helpers.JsonUrlParser;
import com.renbera.modules.listing.ListingHomeTabSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment which displays the injected content in a webview.
 */
public class WebviewFragment extends BaseWebviewFragment {

    private static final String TAG = WebviewFragment.class.getSimpleName();
    /**
     *  Returns a new instance of a
     *  WebviewFragment, optionally bound
     *  to the given tab index
     */
    public static WebviewFragment getInstance(Integer index) {
        WebviewFragment frag = new WebviewFragment();

        if (index != null) {
            frag.tabIndex = index;
        }
        return frag;
    }

    /**
     * Inflates the view from the layout xml
     *
     * @param inflater           Reads in the layout xml file
     * @param container          The parent view the layout is attached to
     * @param savedInstanceState Bundle object containing the activities previous state
     * @return the inflated layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);

        // The override below always passes true, so this still marks the fragment visible.
        setUserVisibleHint(false);
        Bundle extras;
        // Without arguments the settings come from the host activity's intent, so that intent must
        // carry them.
        if (getArguments() == null) {
            extras = getActivity().getIntent().getExtras();
        } else {
            extras = getArguments();
        }
        uri = extras.getString(WebviewActivity.CONFIG_URI);
        external_nav = extras.getBoolean(WebviewActivity.CONFIG_EXT_NAV);
        // Defaults to false when the key is missing, so the page loads in the webview.
        openExternal = extras.getBoolean(WebviewActivity.OPEN_EXTERNAL, false);

        viewer = view.findViewById(R.id.main_webview);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "WebviewFragment.onStart()");
        // only initialise and load right away when not hosted as a tab
        if (tabIndex == null) {
            initWebview();
            loadURI(uri);
        }
    }

    @Override
    public void loadURI(String currentUri) {
        Intent intent = getIntentForURI(currentUri);

        // if we have an intent there's no reason to attempt to load the uri into the webview
        if (intent != null) {
            startIntent(intent);
        } else {
            // A link ending in ".pdf" is wrapped in this viewer prefix, so "x/a.pdf" loads as the
            // prefix followed by "x/a.pdf".
            String pdfReplacement = "https://docs.google.com/gview?embedded=true&url=";

            // The placeholder is swapped for the current app's auth token before the PDF check, so
            // the token is part of the wrapped link.
            if (currentUri.contains("__token__")) {
                currentUri = currentUri.replace("__token__", ((Aware3Application) getActivity().getApplicationContext()).getCurrentApp().getAuthToken());
            }
            if (currentUri.endsWith(".pdf")) {
                currentUri = pdfReplacement + currentUri;
            }
            viewer.loadUrl(currentUri);
        }
    }


    /**
     * Checks to see if the resumption is due to a returning
     * call from an intent and if so, immediately goes to the
     * browser
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clearing openExternal first means the browser opens once per setOpenExternal(true), not
        // on every resume.
        if (openExternal && !this.first) {
            openExternal = false;
            this.first = false;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(JsonUrlParser
                            .uriFromJsonString(uri))));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelected(ListingHomeTabSelectedEvent event) {
        Log.d("TAG","onTabSelected");
        // Events for other tabs, and for fragments with no tab, are ignored.
        if (tabIndex != null && tabIndex == event.position){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(JsonUrlParser
                            .uriFromJsonString(uri))));
        }
    }

    /**
     * Sets the Open external property
     *
     * @param value true if intent should be triggered, false otherwise
     */
    public void setOpenExternal(boolean value) {
        openExternal = value;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The argument is ignored; the fragment always reports itself visible.
        super.setUserVisibleHint(true);
    }

    /**
     * Provides access to the fragment's webview object
     *
     * @return The webview object
     */
    WebView getViewer() {
        return viewer;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between start and stop, so a tab that is not started never gets
        // tab-selected events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
