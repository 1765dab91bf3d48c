package com.bykv.vk.talsanor.sensor;

import org.json.JSONObject;

/**
 * What a playable page asks of the ad page hosting it.
 */
public interface JsCallback {
    DeviceInfo getDeviceInfo();

    /** A page asks for a resource; hosts that serve none leave it. */
    default void onRequest(JSONObject data) {
    }

    default void onRelease(JSONObject data) {
    }

    void onReady();

    void onLoadError(int code, String url);

    void onReceiveData(JSONObject json);

    void onReceiveMessage(JSONObject json);

    void onReportEvent(JSONObject json);
}
