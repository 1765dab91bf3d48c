package com.ixtavio.mobad.activity.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * Holds the web view of a web-content interstitial: prepare() creates it once and
 * loads the page; getWebView() hands it to the frame that shows it.
 */
public class WebViewHolder {
    private final Context context;
    private final String url;
    private WebView webView;

    public WebViewHolder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public synchronized void prepare() {
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    public synchronized WebView getWebView() {
        return webView;
    }
}
