package com.ss.android.download.api.config;

import com.ss.android.download.api.model.DownloadEventModel;

/** The host's event log: the download layer's events go here. */
public interface EventLogger {

    void onEvent(DownloadEventModel event);

    void onV3Event(DownloadEventModel event);
}
