package com.bykv.vk.openvk.result;

import org.json.JSONObject;

/**
 * Receives the result a page hands back through its bridge.
 */
public interface JsonResult {
    void onResult(JSONObject result);
}
