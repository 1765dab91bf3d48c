package com.ixtavio.cmn.an.sys;

import android.os.Build;

/**
 * Build and OS facts of the device: brand, model, OS name and version, ROM version, SDK level.
 */
public class OsInfo {

    private static String value(String text) {
        return text == null ? "" : text;
    }

    public static String getBrand() {
        return value(Build.BRAND);
    }

    public static String getModel() {
        return value(Build.MODEL);
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return value(Build.VERSION.RELEASE);
    }

    public static String getRomVersion() {
        return value(Build.DISPLAY);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
