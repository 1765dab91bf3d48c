package com.bykv.vk.openvk.core.network.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stats event as the event queue uploads it.
 */
public interface EventRequest {
    JSONObject toJson() throws JSONException;
}
