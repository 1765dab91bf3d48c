package com.bykv.vk.openvk.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Lets go of a finished page's web view, so it keeps neither the activity nor its content.
 */
public class WebViewCleaner {

    /** Takes the web view off the activity's views. */
    public static void clearContext(Activity activity, WebView webView) {
        if (webView != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
