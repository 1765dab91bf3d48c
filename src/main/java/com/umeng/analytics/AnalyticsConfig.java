package com.umeng.analytics;

import android.content.Context;
import android.text.TextUtils;

import u.aly.DeviceConfig;

/**
 * Settings of the analytics engine. The app key and channel set by UMConfigure win; otherwise they
 * come from the manifest meta-data.
 */
public class AnalyticsConfig {

    /** Window of the latent (delayed) send, in ms; 0 lets the server config or the default decide. */
    public static int sLatentWindow = 0;

    public static boolean sEncrypt = false;

    public static boolean CATCH_EXCEPTION = true;

    public static boolean ACTIVITY_DURATION_OPEN = true;

    public static String mWrapperType = null;

    public static String mWrapperVersion = null;

    /** A resume within this time of the last pause continues the session. */
    public static long kContinueSessionMillis = 30000L;

    private static final String SDK_VERSION = "1.0.0";

    private static String appkey = null;

    private static String channel = null;

    private static String secretKey = null;

    private static final int verticalType = MobclickAgent.EScenarioType.E_UM_NORMAL.toValue();

    private static double[] location = null;

    public static void setAppkey(String value) {
        appkey = value;
    }

    public static String getAppkey(Context context) {
        if (TextUtils.isEmpty(appkey) && context != null) {
            appkey = DeviceConfig.getAppKey(context);
        }
        return appkey;
    }

    public static void setChannel(String value) {
        if (!TextUtils.isEmpty(value)) {
            channel = value;
        }
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel) && context != null) {
            channel = DeviceConfig.getChannel(context);
        }
        return channel;
    }

    public static void setSecretKey(String value) {
        secretKey = value;
    }

    public static String getSecretKey(Context context) {
        return secretKey;
    }

    public static String getSDKVersion(Context context) {
        return SDK_VERSION;
    }

    public static int getVerticalType(Context context) {
        return verticalType;
    }

    public static double[] getLocation() {
        return location;
    }
}
