package com.ixtavio.mobad.provider.strategy;

/**
 * The app's encoded slot config and the time it was cached.
 */
public class AppInfo {
    public final long cacheTime;
    public final byte[] data;

    public AppInfo(long cacheTime, byte[] data) {
        this.cacheTime = cacheTime;
        this.data = data;
    }
}
