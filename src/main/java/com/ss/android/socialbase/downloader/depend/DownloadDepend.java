package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told of each monitored status change of a download. */
public interface DownloadDepend {
    void onMonitorStatus(DownloadInfo info, BaseException e, int status);
}
