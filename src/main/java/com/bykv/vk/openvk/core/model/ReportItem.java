package com.bykv.vk.openvk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of an ad's event list, sent inside the list's report body.
 */
public class ReportItem {
    private final String event;
    private final long timestamp;
    private final JSONObject data;

    public ReportItem(String event, long timestamp, JSONObject data) {
        this.event = event;
        this.timestamp = timestamp;
        this.data = data;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("timestamp", timestamp);
            json.putOpt("data", data);
        } catch (JSONException e) {
            // keys are fixed and values are plain, nothing to drop
        }
        return json;
    }
}
