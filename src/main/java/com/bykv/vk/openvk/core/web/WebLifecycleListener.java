package com.bykv.vk.openvk.core.web;

/**
 * What the bridge asks of the page's web view when the page pauses or comes back.
 */
public interface WebLifecycleListener {
    void pauseWebView();

    void restoreWebView();
}
