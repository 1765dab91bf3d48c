package com.bykv.vk.component.ttvideo.utils;

import android.os.Build;

/**
 * The device's maker, model and system version, for log headers.
 */
public class DeviceInfo {
    public static String[] getInfoParts() {
        return new String[]{Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE};
    }
}
