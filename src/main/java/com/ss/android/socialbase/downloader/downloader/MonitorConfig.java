package com.ss.android.socialbase.downloader.downloader;

/** The host app's ids for the monitoring events. */
public interface MonitorConfig {
    String getAppId();

    String getAppName();

    int getAid();
}
