package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * The host's answer to PreloadManager.query: the value and how long (seconds) it holds.
 */
public class ResponseData {
    public String url;
    public long maxAge;
}
