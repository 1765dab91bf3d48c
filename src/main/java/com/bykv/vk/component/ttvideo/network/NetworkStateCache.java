package com.bykv.vk.component.ttvideo.network;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses resolved per host on the current network, and which network that is (type and
 * extra info); a change of network clears them.
 */
public final class NetworkStateCache {
    private static final NetworkStateCache instance = new NetworkStateCache();
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private volatile int networkType = -1;
    private volatile String extraInfo;

    public static NetworkStateCache getInstance() {
        return instance;
    }

    public CacheEntry get(String host) {
        return host == null ? null : entries.get(host);
    }

    public void put(String host, CacheEntry entry) {
        if (host != null && entry != null) {
            entries.put(host, entry);
        }
    }

    public void remove(String host) {
        if (host != null) {
            entries.remove(host);
        }
    }

    public void clear() {
        entries.clear();
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public static final class CacheEntry {
        public long timestamp;
        public String address;
        public boolean stale;
    }
}
