package com.bykv.vk.cache.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's named preference files; an empty name is the SDK's default file. The put...Async
 * methods write in the background, putString writes at once.
 */
public class SharedPrefsManager {
    private static final String DEFAULT_FILE = "bykv_sdk_prefs";
    private static final Map<String, SharedPrefsManager> INSTANCES = new HashMap<>();
    private final SharedPreferences prefs;

    private SharedPrefsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized SharedPrefsManager getInstance(String name, Context context) {
        String file = name == null || name.isEmpty() ? DEFAULT_FILE : name;
        SharedPrefsManager manager = INSTANCES.get(file);
        if (manager == null) {
            manager = new SharedPrefsManager(context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE));
            INSTANCES.put(file, manager);
        }
        return manager;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putIntAsync(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLongAsync(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBooleanAsync(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getStringOr(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
