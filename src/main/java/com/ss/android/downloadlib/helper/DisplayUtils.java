package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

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

    public static void put(JSONObject json, String key, Object value) {
        putSafely(json, key, value);
    }

    /** Copies the keys of from into to, and returns to. */
    public static JSONObject mergeJson(JSONObject from, JSONObject to) {
        if (from == null || to == null) {
            return to;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            putSafely(to, key, from.opt(key));
        }
        return to;
    }

    /** One object with the keys of all of them (later ones win). */
    public static JSONObject mergeJsons(JSONObject[] jsons) {
        JSONObject result = new JSONObject();
        if (jsons != null) {
            for (JSONObject json : jsons) {
                mergeJson(json, result);
            }
        }
        return result;
    }

    /** The strings one after the other, nulls left out. */
    public static String concat(String[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    public static String firstNonEmpty(String[] values) {
        return join(values);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Free bytes on the file's volume, -1 if unknown. */
    public static long getAvailableBytes(File dir) {
        return getAvailableBytesOrDefault(dir, -1L);
    }

    public static long getAvailableBytesOrDefault(File dir, long defaultValue) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Free bytes of the data volume, the default if unknown. */
    public static long getAvailableBytes(long defaultValue) {
        return getAvailableBytesOrDefault(Environment.getDataDirectory(), defaultValue);
    }

    public static long getFreeSpace(long defaultValue) {
        return getAvailableBytes(defaultValue);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isPackageInstalled(AdConfig2.getContext(), packageName);
    }

    public static boolean isInstalled(AdModel model) {
        return model != null && isInstalled(model.getPackageName());
    }

    /** The installed version code, -1 if not installed. */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Whether the apk at the path is of that package. */
    public static boolean isApkOfPackage(Context context, String path, String packageName) {
        if (context == null || path == null || packageName == null) {
            return false;
        }
        PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return apk != null && packageName.equals(apk.packageName);
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            return null;
        }
    }

    public static Signature[] getApkSignatures(Context context, String path) {
        try {
            PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            return apk == null ? null : apk.signatures;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether both are known and hold the same signatures. */
    public static boolean signaturesMatch(Signature[] first, Signature[] second) {
        if (first == null || second == null || first.length != second.length) {
            return false;
        }
        return new java.util.HashSet<>(Arrays.asList(first)).equals(new java.util.HashSet<>(Arrays.asList(second)));
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void putSafe(JSONObject json, String key, Object value) {
        putSafely(json, key, value);
    }

    /** Whether the record's download finished (status -3) and its file is still there. */
    public static boolean isDownloadComplete(AdModel model) {
        Context context = AdConfig2.getContext();
        if (context == null || model == null) {
            return false;
        }
        com.ss.android.socialbase.downloader.model.DownloadInfo info =
                com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(context).getDownloadInfo(model.getDownloadId());
        return info != null && info.getRealStatus() == -3 && new File(info.getSavePath(), info.getName()).exists();
    }

    /** The installed app's icon, null if it is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2Px(Context context, float dp) {
        return dp2px(context, dp);
    }

    @SafeVarargs
    public static <T> T firstNonNull(T... values) {
        if (values != null) {
            for (T value : values) {
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    public static String firstNotEmpty(String[] values) {
        return join(values);
    }

    /** A request with an id and a URL to download. */
    public static boolean isValidModel(DownloadRequest2 request) {
        return request != null && request.getId() > 0 && !TextUtils.isEmpty(request.getDownloadUrl());
    }

    public static long optLong(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        try {
            return Long.parseLong(json.optString(key, "0"));
        } catch (NumberFormatException e) {
            return json.optLong(key);
        }
    }
}
