package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Installed-app helpers of the app-download layer. */
public class AppDownloadHelper {

    /** Told when the app-download layer has the app info of a download. */
    public interface AppInfoListener {
        void onAppInfoReady(DownloadInfo info, AppDownloadInfo appInfo);
    }

    private static final List<AppInfoListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(AppInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Passes the app info of a download to the listeners. */
    public static void notifyAppInfo(DownloadInfo info, AppDownloadInfo appInfo) {
        for (AppInfoListener listener : listeners) {
            listener.onAppInfoReady(info, appInfo);
        }
    }

    /** Whether the system verifies apps before installing them. */
    public static boolean isFileChecking(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), "package_verifier_enable", 1) == 1;
    }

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
