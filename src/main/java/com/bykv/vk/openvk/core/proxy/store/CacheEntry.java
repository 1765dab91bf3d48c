package com.bykv.vk.openvk.core.proxy.store;

/**
 * What is known of one cached resource: its source url, full length and content type.
 */
public final class CacheEntry {

    public final String key;

    public final String url;

    public final int contentLength;

    public final String extra;

    public CacheEntry(String key, String url, int contentLength, String extra) {
        this.key = key;
        this.url = url;
        this.contentLength = contentLength;
        this.extra = extra;
    }
}
