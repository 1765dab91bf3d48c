package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * One resolved value for a key: the loader type (or mode) that produced it, the value (addresses
 * joined by one separator char), when it expires (ms since the epoch) and the tag of the loader
 * that sent it. A message asking for a preload of several hosts carries them in hosts.
 */
public class CacheEntry {
    public int type;
    public String key;
    public String value;
    public long expireTime;
    public String loader;
    public String[] hosts;
    public String errorMessage;

    public CacheEntry(int type, String key, String value, long expireTime, String loader) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.expireTime = expireTime;
        this.loader = loader;
    }
}
