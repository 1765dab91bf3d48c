package com.ss.android.socialbase.downloader.constants;

/** Status values of DownloadInfo and the groups the reports use. */
public class DownloadStatus {

    /** Preparing, started, connected or downloading. */
    public static boolean isDownloading(int status) {
        return status == 1 || status == 2 || status == 3 || status == 4 || status == 5 || status == 6;
    }

    /** The states reported to the monitor: start, success, failure, pause, cancel. */
    public static boolean isMonitorStatus(int status) {
        return status == 2 || status == -3 || status == -1 || status == -2 || status == -4;
    }
}
