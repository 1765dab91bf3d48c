package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

/** Gets the engine's network and speed events of a download. */
public interface MonitorDispatcher {
    void dispatchEvent(int downloadId, String eventName, JSONObject json);

    default void onExtraEvent(int downloadId, String tag, JSONObject json) {
    }
}
