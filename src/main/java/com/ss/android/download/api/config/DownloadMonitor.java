package com.ss.android.download.api.config;

/** The host's error monitor. */
public interface DownloadMonitor {

    void onException(Throwable e, String message);

    void monitorException(Throwable e, String message);
}
