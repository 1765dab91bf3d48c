package com.bykv.vk.openvk.core.multipro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bykv.vk.openvk.core.AppContextHolder;

/**
 * The preference store shared by the SDK's processes, kept in one preferences file a name.
 */
public class MultiProcessPrefs {
    private static final String DEFAULT_FILE = "bykv_multi_process";

    private static SharedPreferences prefs(String file) {
        return AppContextHolder.getContext().getSharedPreferences(
                file == null || file.isEmpty() ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs(null).getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(null).getBoolean(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(null, key, value);
    }

    public static void put(String key, Integer value) {
        prefs(null).edit().putInt(key, value).apply();
    }

    public static void put(String key, Long value) {
        prefs(null).edit().putLong(key, value).apply();
    }

    public static void put(String key, Boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }
}
