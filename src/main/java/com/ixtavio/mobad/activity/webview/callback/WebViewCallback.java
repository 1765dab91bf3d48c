package com.ixtavio.mobad.activity.webview.callback;

/**
 * Told when the landing page's title bar label is clicked.
 */
public interface WebViewCallback {
    void onTitleBarClick();
}
