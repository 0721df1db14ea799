/*
 * Keeps help-page navigation inside the WebView and copies each loaded page's title into the help
 * activity's title view.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 帮助
 */
class HelpWebViewClient extends WebViewClient {

    final HelpActivity activity;

    HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs starting with "http", which includes "https", load in place; any other scheme is
        // dropped without loading.
        if (url.startsWith("http")) {
            view.loadUrl(url);

        }
        // Returning true tells the WebView the client handled the URL, so the WebView does not
        // load it itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.titleView.setText(view.getTitle());
    }
}
