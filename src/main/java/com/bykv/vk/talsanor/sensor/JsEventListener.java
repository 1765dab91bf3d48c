package com.bykv.vk.talsanor.sensor;

import org.json.JSONObject;

/**
 * Receives the events sent to a playable page.
 */
public interface JsEventListener {
    void onEvent(String name, JSONObject props);
}
