package com.ss.android.socialbase.appdownloader.intent;

import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

/** Values of the ROM intents from the global download settings. */
public class ConfigLookup {

    public static String getString(String key) {
        return DownloadSettings.obtainGlobal().optString(key, "");
    }

    public static JSONObject getJsonObject(String key) {
        return DownloadSettings.obtainGlobal().optJSON(key);
    }
}
