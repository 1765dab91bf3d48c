package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

/** The host's telemetry sink. */
public interface MonitorCallback {
    void monitorEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra);
}
