package com.ixtavio.cmn.biz.webcache.offline.model;

/**
 * A web resource to keep offline: its URL and its expected MD5 (the name it is checked by).
 */
public class CacheEntry {
    public String url;
    public String name;

    public CacheEntry(String url, String name) {
        this.url = url;
        this.name = name;
    }

    @Override
    public String toString() {
        return "CacheEntry{url=" + url + ", name=" + name + "}";
    }
}
