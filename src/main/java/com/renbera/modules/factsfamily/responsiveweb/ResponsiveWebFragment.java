/*
 * Shows a responsive web feature in a WebView. When the view model's feature URL arrives, it
 * configures the WebView, appends the parents code and PKCE verifier saved by FactsAuthViewModel
 * as query parameters, and loads the result behind a progress dialog. A flag records that the page
 * has loaded, so setUserVisibleHint does not load it a second time. The WebViewClient installed
 * with each dialog reshows the dialog when a page starts and dismisses it when a page finishes.
 */
package com.renbera.modules.factsfamily.responsiveweb;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renbera.general.Constants;
import com.renbera.general.R;
import com.renbera.general.base.BaseFragment;
import com.renbera.general.databinding.FragmentResponsiveWebBinding;
import com.renbera.modules.factsfamily.api.AuthStateManager;
import com.renbera.modules.factsfamily.responsiveweb.viewmodel.ResponsiveWebViewModel;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ResponsiveWebFragment extends BaseFragment<ResponsiveWebViewModel, FragmentResponsiveWebBinding> {

    @Inject
    protected SharedPreferences sharedPreferences;

    @Inject
    protected AuthStateManager authStateManager;

    private String featureURL;
    private boolean fragmentHasLoaded;
    private ProgressDialog dialog;

    @Inject
    public ResponsiveWebFragment() {
        super(true);
    }

    public static ResponsiveWebFragment newInstance() {
        return new ResponsiveWebFragment();
    }

    @Override
    protected Class<? extends ResponsiveWebViewModel> getViewModelType() {
        return ResponsiveWebViewModel.class;
    }

    @Override
    protected void setViewModelType(Class<? extends ResponsiveWebViewModel> type) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each new URL value reloads the WebView, even after the first load, and sets the flag
        // that setUserVisibleHint checks.
        getViewModel().getFeatureURL().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                featureURL = url;
                setupWebview();
                loadFeatureURLAuthenticated();
                fragmentHasLoaded = true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes true whatever the argument is, then loads only when the fragment is visible and
        // nothing has been loaded yet.
        super.setUserVisibleHint(true);
        if (isVisible()) {
            if (!fragmentHasLoaded) {
                setupWebview();
                loadFeatureURLAuthenticated();
                fragmentHasLoaded = true;
            }
        }
    }

    private void setupWebview() {
        WebSettings settings = getDataBinding().webview.getSettings();
        // JavaScript and DOM storage are turned on for the feature pages.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        // Mixed content mode exists only from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void loadFeatureURLAuthenticated() {
        showProgressDialog();
        String url = getUrlWithCodeParameters();
        getDataBinding().webview.loadUrl(url);
    }

    private String getUrlWithCodeParameters() {
        // Parameters are added only when both values are stored: for feature URL F, code C and
        // verifier V, the URL becomes F?code=C&code_verifier=V; otherwise F is loaded unchanged.
        String code = sharedPreferences.getString(Constants.PARENTS_WEB_CODE, "");
        String codeVerifier = sharedPreferences.getString(Constants.CODE_VERIFIER, "");
        StringBuilder urlBuilder = new StringBuilder(featureURL);
        if (StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(codeVerifier)) {
            urlBuilder.append("?code=");
            urlBuilder.append(code);
            urlBuilder.append("&code_verifier=");
            urlBuilder.append(codeVerifier);
        }
        return urlBuilder.toString();
    }

    private void showProgressDialog() {
        // A new dialog is created on every load and replaces the field, and a new WebViewClient
        // bound to it replaces the previous one.
        dialog = ProgressDialog.show(getContext(), "", "Loading...", true);
        getDataBinding().webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // Reshown on each page start, so redirects and in-page navigation show progress until
            // the matching finish.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog so it does not outlive the fragment's view.
        if (dialog != null) dialog.dismiss();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_responsive_web;
    }
}
