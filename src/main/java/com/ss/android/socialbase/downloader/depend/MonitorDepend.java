package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

/** A download's own monitor: gets the status events of that download. */
public interface MonitorDepend {
    String getEventName();

    void onMonitorEvent(JSONObject json);
}
