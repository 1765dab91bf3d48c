package com.ss.android.downloadlib.monitor;

import com.ss.android.download.api.config.DownloadMonitor;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;

/** Passes the download layer's errors to the host's monitor (and the log when there is none). */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String message) {
        reportException(new IllegalStateException(message), message);
    }

    public void reportWarning(String message) {
        DownloadLogger.warn(TAG, message);
    }

    public void reportMessage(String message) {
        DownloadLogger.debug(TAG, message);
    }

    public void reportException(Throwable e, String message) {
        DownloadMonitor monitor = AdConfig2.getMonitor();
        if (monitor != null) {
            monitor.onException(e, message);
        } else {
            DownloadLogger.debug(TAG, message + ": " + e);
        }
    }
}
