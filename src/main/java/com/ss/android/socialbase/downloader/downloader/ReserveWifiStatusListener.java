package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told when a download reserved for wifi changes state. */
public interface ReserveWifiStatusListener {
    void onStatusChanged(DownloadInfo info, int oldStatus, int newStatus);
}
