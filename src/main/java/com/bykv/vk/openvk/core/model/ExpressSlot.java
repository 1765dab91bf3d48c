package com.bykv.vk.openvk.core.model;

import org.json.JSONObject;

/**
 * One image or video of an ad: its address and size.
 */
public class ExpressSlot {
    private final String url;
    private final int width;
    private final int height;

    public ExpressSlot(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    static ExpressSlot from(JSONObject json) {
        return json == null ? null : new ExpressSlot(json.optString("url"), json.optInt("width"), json.optInt("height"));
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
