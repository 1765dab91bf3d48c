package com.bykv.vk.openvk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The ad pages' web view: a frame holding one WebView, forwarding to it.
 */
public class SSWebView extends FrameLayout {
    private WebView webView;
    private VisibilityListener visibilityListener;

    /** Told when the view is shown or hidden. */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public SSWebView(Context context) {
        this(context, null);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /** Shows the page again after a pause. */
    public void restore() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /** Stops the page; the web view itself is let go by WebViewCleaner. */
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    public void setDisplayZoomControls(boolean display) {
        webView.getSettings().setDisplayZoomControls(display);
    }

    public void setMixedContentMode(int mode) {
        webView.getSettings().setMixedContentMode(mode);
    }

    public String getUserAgentString() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        visibilityListener = client instanceof VisibilityListener ? (VisibilityListener) client : null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }
}
