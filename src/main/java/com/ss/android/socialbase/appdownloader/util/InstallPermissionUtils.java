package com.ss.android.socialbase.appdownloader.util;

import com.ss.android.socialbase.appdownloader.AppDownloadChecker;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Whether this app may install packages now. */
public class InstallPermissionUtils {

    public static boolean isPermitted() {
        return AppDownloadChecker.check(DownloadCore.getAppContext());
    }
}
