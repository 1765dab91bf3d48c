package com.bykv.vk.openvk.core.listener;

/**
 * Told when a page's JS bridge is ready.
 */
public interface BridgeListener {
    void onReady();
}
