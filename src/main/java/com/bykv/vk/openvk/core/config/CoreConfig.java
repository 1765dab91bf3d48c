package com.bykv.vk.openvk.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ad pages are told of the host app and the SDK.
 */
public class CoreConfig {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        TTVfConfig config = TTVfSdk.getConfig();
        if (config != null && config.getAppName() != null) {
            return config.getAppName();
        }
        Context context = AppContextHolder.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion() {
        Context context = AppContextHolder.getContext();
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The host app's package, name and version, as JSON text. */
    public static String getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("package_name", context.getPackageName());
            info.put("app_name", getAppName());
            info.put("version_name", getAppVersion());
            TTVfConfig config = TTVfSdk.getConfig();
            info.put("app_id", config == null ? "" : config.getAppId());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    public static String getSdkInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("sdk_version", AdConstants.SDK_VERSION);
            info.put("version_code", AdConstants.minVersion);
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    public static String getVersion() {
        return AdConstants.SDK_VERSION;
    }

    /**
     * The device's performance tier as the settings server rates it; empty while no rating came
     * (there is no settings server here).
     */
    public static String getStatus() {
        return "";
    }
}
