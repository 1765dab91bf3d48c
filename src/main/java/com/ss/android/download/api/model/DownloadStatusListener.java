package com.ss.android.download.api.model;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The host's view of one ad download's state: told each time it changes, with the percent done. */
public interface DownloadStatusListener {

    void onDownloadStatus(DownloadInfo info, int percent);
}
