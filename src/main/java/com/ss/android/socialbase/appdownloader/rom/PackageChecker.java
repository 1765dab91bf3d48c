package com.ss.android.socialbase.appdownloader.rom;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.socialbase.appdownloader.info.PackageVersion;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Looks up installed packages. */
public class PackageChecker {

    /** The installed version of the package, null if it is not installed. */
    public static PackageVersion getPackageVersion(String packageName) {
        Context context = DownloadCore.getAppContext();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new PackageVersion(info.versionName, info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }
}
