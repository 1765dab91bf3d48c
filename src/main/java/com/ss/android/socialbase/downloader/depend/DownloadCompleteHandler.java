package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Runs on a finished file before the download is marked successful (status 11 meanwhile). */
public interface DownloadCompleteHandler {
    boolean needHandle(DownloadInfo info);

    void handle(DownloadInfo info) throws BaseException;
}
