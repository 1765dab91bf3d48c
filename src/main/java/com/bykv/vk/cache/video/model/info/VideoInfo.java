package com.bykv.vk.cache.video.model.info;

import org.json.JSONObject;

/**
 * An ad's video as the ad answer gives it: its address, size in bytes and how much of it to
 * preload (the whole video when the answer gives no preload size).
 */
public class VideoInfo {
    private final String url;
    private final long size;
    private final long preloadSize;

    public VideoInfo(JSONObject json) {
        url = json.optString("video_url");
        size = json.optLong("size");
        preloadSize = json.optLong("preload_size", size);
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getPreloadSize() {
        return preloadSize;
    }
}
