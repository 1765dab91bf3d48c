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
    private static final String PREFS = "bykv_global_config";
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

    /** The config the SDK runs with (this holder). */
    public static GlobalConfig getConfig() {
        return INSTANCE;
    }

    public TTCustomController getController() {
        return getCustomController();
    }

    /** A stored value younger than maxAgeMs, else null. */
    public static String getString(String key, long maxAgeMs) {
        android.content.Context context = AppContextHolder.getContext();
        if (context == null || key == null) {
            return null;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
        long time = prefs.getLong(key + "_time", -1L);
        if (time < 0 || System.currentTimeMillis() - time > maxAgeMs) {
            return null;
        }
        return prefs.getString(key, null);
    }

    /** Stores a value with the time it was stored at. */
    public static void putString(String key, String value) {
        android.content.Context context = AppContextHolder.getContext();
        if (context == null || key == null) {
            return;
        }
        context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit()
                .putString(key, value).putLong(key + "_time", System.currentTimeMillis()).apply();
    }

    /** Whether the settings server limits the SDK (no ads, no device reads). */
    public boolean isLimited() {
        return AppContextHolder.getSettings().values.optInt("limited", 0) == 1;
    }

    /** The tracking parameter the settings give for ad URLs. */
    public String getTrackingValue() {
        return AppContextHolder.getSettings().values.optString("tracking_value", "");
    }

    public boolean isTrackingSwitchOn() {
        return AppContextHolder.getSettings().values.optInt("tracking_switch", 0) == 1;
    }

    public boolean isTrackingParamEnabled() {
        return AppContextHolder.getSettings().values.optInt("tracking_param", 0) == 1;
    }

    public TTCustomController getCustomController() {
        TTCustomController controller = MainThreadHandler.controller;
        return controller != null ? controller : DEFAULT_CONTROLLER;
    }
}
