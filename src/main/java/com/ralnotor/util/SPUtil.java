package com.ralnotor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class SPUtil {
    private static final String FILE = "app_values";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void putValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void putValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void putLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }
}
