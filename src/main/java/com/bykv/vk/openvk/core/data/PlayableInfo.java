package com.bykv.vk.openvk.core.data;

import org.json.JSONObject;

/**
 * What a playable page reports of itself, for the end card.
 */
public class PlayableInfo {
    private final JSONObject json;

    public PlayableInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
