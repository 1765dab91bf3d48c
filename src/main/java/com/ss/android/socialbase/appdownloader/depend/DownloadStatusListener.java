package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/** Told of the downloads' status changes, and asked to plan its retries. */
public interface DownloadStatusListener {

    void onStatusChanged(DownloadInfo info, boolean onlyWifi);

    void onStatusListChanged(List<DownloadInfo> list);

    void scheduleRetryTask();
}
