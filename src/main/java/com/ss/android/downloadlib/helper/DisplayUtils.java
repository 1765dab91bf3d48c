package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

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
}
