package com.ss.android.socialbase.downloader.exception;

/** The download may run on wifi only and wifi is gone. */
public class DownloadOnlyWifiException extends BaseException {
    public DownloadOnlyWifiException() {
        super(1013, "download only on wifi");
    }
}
