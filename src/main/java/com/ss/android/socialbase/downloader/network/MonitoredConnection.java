package com.ss.android.socialbase.downloader.network;

import org.json.JSONObject;

/** A connection that knows its peer and protocol, for the monitoring reports. */
public interface MonitoredConnection {
    String getRemoteIp();

    String getProtocolName();

    void putConnectInfo(JSONObject json, boolean full);
}
