package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/** Gets the downloads a network change is about to restart, with the network type. */
public interface DownloadInfoListHandler {
    void handle(List<DownloadInfo> infos, int networkType);
}
