package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.api.AdInvoker;

/**
 * What the SDK's init was given: the app id and the host's privacy switches (kept in
 * MainThreadHandler.controller; without one every switch keeps its default).
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private volatile AdInvoker adInvoker;
    private volatile int themeStatus;
    private static final TTCustomController DEFAULT_CONTROLLER = new TTCustomController() {
    };

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        TTVfConfig config = TTVfSdk.getConfig();
        return config == null ? null : config.getAppId();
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

    public TTCustomController getCustomController() {
        TTCustomController controller = MainThreadHandler.controller;
        return controller != null ? controller : DEFAULT_CONTROLLER;
    }
}
