package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the ad-download layer: JSON copies, installed-package checks. */
public class DisplayUtils {

    /** A copy of the object (null stays null). */
    public static JSONObject copyJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Whether the apk at path is of a package installed at that version or later. */
    public static boolean isInstalledApk(Context context, String path) {
        if (context == null || path == null) {
            return false;
        }
        try {
            PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (apk == null) {
                return false;
            }
            PackageInfo installed = context.getPackageManager().getPackageInfo(apk.packageName, 0);
            return installed != null && installed.versionCode >= apk.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /** Puts the value, ignoring a bad key or value. */
    public static void putSafely(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The first of the strings that is not empty (the last one is the fallback), null if all are. */
    public static String join(String[] values) {
        if (values == null) {
            return null;
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** The device's integer setting of that name, 0 if it has none. */
    public static int getIntValue(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), name, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
