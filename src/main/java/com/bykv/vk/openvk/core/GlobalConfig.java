package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.api.AdInvoker;

/**
 * The SDK's global switches, read from the config it was started with.
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private volatile AdInvoker adInvoker;
    private volatile int themeStatus;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /** The host's bridge to the app-link and download handlers; null when the host gives none. */
    public AdInvoker getAdInvoker() {
        return adInvoker;
    }

    /** 1 for the night theme, else 0. */
    public int getThemeStatus() {
        return themeStatus;
    }

    public boolean isDebugEnabled() {
        TTVfConfig config = TTVfSdk.getConfig();
        return config != null && config.isDebug();
    }
}
