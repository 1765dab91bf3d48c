package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Installed-app helpers of the app-download layer. */
public class AppDownloadHelper {

    /** The installed version code of a package, -1 if it is not installed. */
    public static int getVersionCode(String packageName) {
        Context context = DownloadCore.getAppContext();
        if (context == null || packageName == null) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
