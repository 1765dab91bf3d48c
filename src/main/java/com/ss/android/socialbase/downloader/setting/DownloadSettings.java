package com.ss.android.socialbase.downloader.setting;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.depend.IDownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings JSON: the global object the host hands in (DownloaderBuilder.downloadSetting, asked on
 * every read), and per download an object that overrides it (put(id, json)). Reads fall back to the
 * global one.
 */
public class DownloadSettings {

    private static volatile IDownloadSettings provider;
    private static final DownloadSettings GLOBAL = new DownloadSettings(null);
    private static final SparseArray<DownloadSettings> PER_ID = new SparseArray<>();

    private final JSONObject json;

    private DownloadSettings(JSONObject json) {
        this.json = json;
    }

    public static void setProvider(IDownloadSettings settings) {
        provider = settings;
    }

    public static void put(int id, JSONObject json) {
        synchronized (PER_ID) {
            PER_ID.put(id, new DownloadSettings(json));
        }
    }

    public static DownloadSettings obtain(int id) {
        synchronized (PER_ID) {
            DownloadSettings settings = PER_ID.get(id);
            return settings == null ? GLOBAL : settings;
        }
    }

    public static DownloadSettings forId(int id) {
        return obtain(id);
    }

    public static DownloadSettings getInstance(int id) {
        return obtain(id);
    }

    public static DownloadSettings forInfo(DownloadInfo info) {
        return info == null ? GLOBAL : obtain(info.getId());
    }

    public static DownloadSettings obtainGlobal() {
        return GLOBAL;
    }

    public static DownloadSettings getGlobal() {
        return GLOBAL;
    }

    public static JSONObject getGlobalSettings() {
        IDownloadSettings settings = provider;
        JSONObject json = settings == null ? null : settings.get();
        return json == null ? new JSONObject() : json;
    }

    private Object value(String key) {
        if (json != null && json.has(key)) {
            return json.opt(key);
        }
        return getGlobalSettings().opt(key);
    }

    private JSONObject holder(String key) {
        return json != null && json.has(key) ? json : getGlobalSettings();
    }

    public Object opt(String key) {
        return value(key);
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        return holder(key).optInt(key, defaultValue);
    }

    public int getInt(String key) {
        return optInt(key, 0);
    }

    public long optLong(String key, long defaultValue) {
        return holder(key).optLong(key, defaultValue);
    }

    public double optDouble(String key, double defaultValue) {
        return holder(key).optDouble(key, defaultValue);
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    /** true, or a number other than 0. */
    public boolean optBoolean(String key, boolean defaultValue) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return optBoolean(key, defaultValue);
    }

    public boolean isEnabled(String key) {
        return optInt(key, 0) == 1;
    }

    public String optString(String key, String defaultValue) {
        return holder(key).optString(key, defaultValue);
    }

    public JSONObject optJSON(String key) {
        return holder(key).optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return holder(key).optJSONArray(key);
    }

    public JSONArray getJSONArray(String key) {
        return optJSONArray(key);
    }
}
