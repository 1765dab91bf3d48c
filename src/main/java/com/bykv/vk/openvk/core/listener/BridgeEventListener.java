package com.bykv.vk.openvk.core.listener;

/**
 * Told of the result a page sends back through the bridge (whether the reward condition is met).
 */
public interface BridgeEventListener {
    void onResult(boolean satisfied, int code, String message);
}
