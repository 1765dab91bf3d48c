package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * What the SDK's init was given: the app id and the host's privacy switches (kept in
 * MainThreadHandler.controller; without one every switch keeps its default).
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private static final TTCustomController DEFAULT_CONTROLLER = new TTCustomController() {
    };

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        TTVfConfig config = TTVfSdk.getConfig();
        return config == null ? null : config.getAppId();
    }

    public TTCustomController getCustomController() {
        TTCustomController controller = MainThreadHandler.controller;
        return controller != null ? controller : DEFAULT_CONTROLLER;
    }
}
