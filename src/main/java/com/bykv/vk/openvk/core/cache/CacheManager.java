package com.bykv.vk.openvk.core.cache;

import com.bykv.vk.openvk.core.AppContextHolder;

/**
 * Writes out what the SDK still holds in memory: the events waiting in the upload batch.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        AppContextHolder.getEventQueue().flush();
    }
}
