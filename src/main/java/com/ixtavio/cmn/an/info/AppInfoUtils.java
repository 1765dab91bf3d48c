package com.ixtavio.cmn.an.info;

import android.content.Context;

import com.ixtavio.cmn.an.context.global.ContextInjector;
import com.ixtavio.cmn.app.pkg.PackageUtils;

import org.json.JSONObject;

/**
 * The host app's own facts: package name, version, label, and these as one JSON text.
 * The no-argument forms use the injected application context.
 */
public class AppInfoUtils {

    public static String getPackageName() {
        Context context = ContextInjector.get();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String name = PackageUtils.getVersionName(context, context.getPackageName());
        return name == null ? "" : name;
    }

    public static String getVersionName() {
        return getVersionName(ContextInjector.get());
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        String label = PackageUtils.getAppLabel(context, context.getPackageName());
        return label == null ? "" : label;
    }

    public static String getAppName() {
        return getAppName(ContextInjector.get());
    }

    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("versionName", getVersionName(context));
            json.put("versionCode", PackageUtils.getVersionCode(context, context.getPackageName()));
            json.put("appName", getAppName(context));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String get(Context context) {
        return getAppInfo(context);
    }

    /** The short description of the app: its label. */
    public static String getSummary(Context context) {
        return getAppName(context);
    }
}
