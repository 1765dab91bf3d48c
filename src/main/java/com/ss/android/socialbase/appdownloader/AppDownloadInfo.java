package com.ss.android.socialbase.appdownloader;

import org.json.JSONObject;

import java.util.Iterator;

/** The app-download layer's saved info of a download (a JSON object with a status). */
public class AppDownloadInfo {

    public int status;
    private final JSONObject json;

    private AppDownloadInfo(JSONObject json) {
        this.json = json;
        this.status = json.optInt("status");
    }

    public static AppDownloadInfo fromJson(String text) {
        try {
            return new AppDownloadInfo(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies its fields into the JSON. */
    public void writeTo(JSONObject target) {
        if (target == null) {
            return;
        }
        try {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
