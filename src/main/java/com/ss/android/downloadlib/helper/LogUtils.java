package com.ss.android.downloadlib.helper;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;

/** Logging of the ad-download layer, through the downloader's logger. */
public class LogUtils {

    public static void log(String tag, String msg, Throwable t) {
        if (t == null) {
            DownloadLogger.debug(tag, msg);
        } else {
            DownloadLogger.e(tag, msg + ": " + t);
        }
    }
}
