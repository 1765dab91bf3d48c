package com.bykv.vk.openvk.core;

import android.content.Context;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * The SDK's application context, its start config and the settings it runs with.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private static final Settings SETTINGS = new Settings();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return TTAppContextHolder.getContext();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    /** The config the SDK was started with, null before its init. */
    public TTVfConfig getSdkConfig() {
        return TTVfSdk.getConfig();
    }

    /** Switches of the SDK; a listener may be bound to a load already under way. */
    public static class Settings {
        private volatile boolean bindEnabled = true;

        public boolean isBindEnabled() {
            return bindEnabled;
        }
    }
}
