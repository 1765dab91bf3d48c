package com.ss.android.socialbase.downloader.exception;

/** The download was reserved for wifi and pauses once wifi is gone. */
public class DownloadPauseReserveWifiException extends BaseException {
    public DownloadPauseReserveWifiException() {
        super(1065, "pause reserve on wifi");
    }
}
