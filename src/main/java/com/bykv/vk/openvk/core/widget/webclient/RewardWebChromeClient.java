package com.bykv.vk.openvk.core.widget.webclient;

import android.webkit.WebChromeClient;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.event.PlayTracker;

/**
 * The chrome client of a reward page, with the page's bridge and play tracker.
 */
public class RewardWebChromeClient extends WebChromeClient {
    protected final AdWebBridge bridge;
    protected final PlayTracker playTracker;

    public RewardWebChromeClient(AdWebBridge bridge, PlayTracker playTracker) {
        this.bridge = bridge;
        this.playTracker = playTracker;
    }
}
