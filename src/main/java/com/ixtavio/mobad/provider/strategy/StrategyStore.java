package com.ixtavio.mobad.provider.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the strategy across restarts in the app's preferences: the slot config per key and the
 * rules per key. Rules are read back as one PosInfo parcelable per rule name.
 */
public class StrategyStore {
    private static final String PREFS = "mobad_strategy";
    private static final String APP_PREFIX = "app_";
    private static final String RULES_PREFIX = "rules_";
    private static final String TIME = "time";
    private static final String DATA = "data";

    private final SharedPreferences prefs;

    public StrategyStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveStrategy(String key, StrategyInfo info) throws JSONException {
        JSONObject rules = new JSONObject();
        for (String name : info.rules.keySet()) {
            byte[] bytes = info.rules.getByteArray(name);
            if (bytes != null) {
                rules.put(name, Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        }
        JSONObject json = new JSONObject();
        json.put(TIME, info.startTime);
        json.put(DATA, rules);
        prefs.edit().putString(RULES_PREFIX + key, json.toString()).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public Bundle loadStrategy(String key) throws JSONException {
        String stored = prefs.getString(RULES_PREFIX + key, null);
        if (stored == null) {
            return null;
        }
        JSONObject json = new JSONObject(stored);
        long startTime = json.getLong(TIME);
        JSONObject rules = json.getJSONObject(DATA);
        Bundle bundle = new Bundle();
        Iterator<String> names = rules.keys();
        while (names.hasNext()) {
            String name = names.next();
            bundle.putParcelable(name, new PosInfo(startTime, Base64.decode(rules.getString(name), Base64.NO_WRAP)));
        }
        return bundle;
    }

    public void saveAppInfo(String appKey, String key, AppInfo appInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(TIME, appInfo.cacheTime);
        json.put(DATA, Base64.encodeToString(appInfo.data, Base64.NO_WRAP));
        prefs.edit().putString(APP_PREFIX + appKey, json.toString())
                .putString(APP_PREFIX + key, json.toString()).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public AppInfo loadAppInfo(String key) throws JSONException {
        String stored = prefs.getString(APP_PREFIX + key, null);
        if (stored == null) {
            return null;
        }
        JSONObject json = new JSONObject(stored);
        return new AppInfo(json.getLong(TIME), Base64.decode(json.getString(DATA), Base64.NO_WRAP));
    }
}
