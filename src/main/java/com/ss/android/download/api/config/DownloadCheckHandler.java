package com.ss.android.download.api.config;

/** The host's answer whether a download may go on. */
public interface DownloadCheckHandler {

    boolean check(boolean isNewDownload);
}
