package com.bykv.vk.openvk.report.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the caller's own fields to an event before it is queued.
 */
public interface JsonCallback {
    void buildJson(JSONObject json) throws JSONException;
}
