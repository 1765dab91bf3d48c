package com.ixtavio.cmn.biz.ststrategy.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the strategy config: the identity the config was fetched for, the timing values
 * the server sends (fetch interval, reject expiry and interval, in minutes; 0 until it sends them),
 * and per package the config version and the fetch and reject times.
 */
public class StConfigPrefs {

    private static final String PREFS_NAME = "st_config_prefs";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_FETCH_INTERVAL = "fetch_interval";
    private static final String KEY_REJECT_EXPIRE = "reject_expire";
    private static final String KEY_REJECT_INTERVAL = "reject_interval";
    private static final String KEY_UPDATED = "updated";
    private static final String KEY_VERSION = "version_";
    private static final String KEY_FIRST_REJECT = "first_reject_";
    private static final String KEY_LAST_REJECT = "last_reject_";
    private static final String KEY_LAST_FETCH = "last_fetch_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSavedIdentity(Context context) {
        return prefs(context).getString(KEY_IDENTITY, "");
    }

    public static void saveIdentity(Context context, String identity) {
        prefs(context).edit().putString(KEY_IDENTITY, identity).apply();
    }

    public static void saveLongValue(Context context, long value) {
        prefs(context).edit().putLong(KEY_FETCH_INTERVAL, value).apply();
    }

    public static void saveIntValue(Context context, int value) {
        prefs(context).edit().putInt(KEY_REJECT_EXPIRE, value).apply();
    }

    public static void saveSecondIntValue(Context context, int value) {
        prefs(context).edit().putInt(KEY_REJECT_INTERVAL, value).apply();
    }

    public static long getFetchIntervalMinutes(Context context) {
        return prefs(context).getLong(KEY_FETCH_INTERVAL, 0L);
    }

    public static int getRejectExpireMinutes(Context context) {
        return prefs(context).getInt(KEY_REJECT_EXPIRE, 0);
    }

    public static int getRejectIntervalMinutes(Context context) {
        return prefs(context).getInt(KEY_REJECT_INTERVAL, 0);
    }

    public static int getConfigVersion(Context context, String pkgName) {
        return prefs(context).getInt(KEY_VERSION + pkgName, 0);
    }

    public static void saveConfigVersion(Context context, String pkgName, int version) {
        prefs(context).edit().putInt(KEY_VERSION + pkgName, version).apply();
    }

    public static long getFirstRejectTime(Context context, String pkgName) {
        return prefs(context).getLong(KEY_FIRST_REJECT + pkgName, 0L);
    }

    public static void setFirstRejectTime(Context context, String pkgName, long time) {
        prefs(context).edit().putLong(KEY_FIRST_REJECT + pkgName, time).apply();
    }

    public static long getLastRejectTime(Context context, String pkgName) {
        return prefs(context).getLong(KEY_LAST_REJECT + pkgName, 0L);
    }

    public static void setLastRejectTime(Context context, String pkgName, long time) {
        prefs(context).edit().putLong(KEY_LAST_REJECT + pkgName, time).apply();
    }

    public static long getLastFetchTime(Context context, String pkgName) {
        return prefs(context).getLong(KEY_LAST_FETCH + pkgName, 0L);
    }

    public static void setLastFetchTime(Context context, String pkgName, long time) {
        prefs(context).edit().putLong(KEY_LAST_FETCH + pkgName, time).apply();
    }

    /** True once a full update has stored a config. */
    public static boolean isConfigValid(Context context) {
        return prefs(context).getBoolean(KEY_UPDATED, false);
    }

    public static void markUpdated(Context context) {
        prefs(context).edit().putBoolean(KEY_UPDATED, true).apply();
    }
}
