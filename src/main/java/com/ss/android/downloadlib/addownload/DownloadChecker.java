package com.ss.android.downloadlib.addownload;

/** Which settings modes let a finished download open its app by itself (0 = off). */
public class DownloadChecker {

    public static boolean isAllowed(int settingsMode) {
        return settingsMode != 0;
    }
}
