package com.ss.android.socialbase.downloader.depend;

/** Asked before a download starts: true stops it. */
public interface IDownloadInterceptor {
    boolean intercepte();
}
