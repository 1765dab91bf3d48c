package com.bykv.vk.openvk.core.event;

import com.bykv.vk.openvk.core.model.AdInfo;

/**
 * Remembers the last ad that sent the user out to another app, so its return can be told apart.
 */
public class AdEventManager {
    private static final AdEventManager INSTANCE = new AdEventManager();
    private AdInfo lastAd;
    private String lastTag;
    private boolean lastByLink;
    private long lastTime;

    public static AdEventManager getInstance() {
        return INSTANCE;
    }

    /** The ad opened another app (through its link when byLink is set). */
    public synchronized void record(AdInfo ad, String tag, boolean byLink) {
        lastAd = ad;
        lastTag = tag;
        lastByLink = byLink;
        lastTime = System.currentTimeMillis();
    }

    public synchronized AdInfo getLastAd() {
        return lastAd;
    }
}
