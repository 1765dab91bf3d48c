package com.ss.android.socialbase.appdownloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.Locale;

/** Helpers of the app-download layer: notification types, sizes, the default channel. */
public class ActivityFinisher {

    /** 1 running, 2 paused or failed, 3 finished, 4 waiting; 0 shows nothing. */
    public static int getNotificationType(int status) {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 11:
                return 1;
            case -2:
            case -1:
                return 2;
            case -3:
                return 3;
            case 5:
            case 7:
                return 4;
            default:
                return 0;
        }
    }

    public static String formatBytes(long bytes) {
        return DownloadUtils.formatBytes(bytes);
    }

    /** Size in MB with one decimal; withUnit appends "MB". */
    public static String formatSize(long bytes, boolean withUnit) {
        String text = String.format(Locale.US, "%.1f", bytes / 1048576.0);
        return withUnit ? text + "MB" : text;
    }

    public static String formatSpace(long bytes) {
        return formatBytes(Math.max(0, bytes));
    }

    /** Extra data that marks a download whose details are not to be shown. */
    public static boolean shouldHideInfoText(String extra) {
        return !TextUtils.isEmpty(extra) && extra.contains("\"hide_info\":true");
    }

    /** Whether the finished file of a download is still there (and, if asked, not yet installed). */
    public static boolean checkDownloadState(Context context, DownloadInfo info, boolean checkInstalled) {
        if (info == null || !new File(info.getSavePath(), info.getName()).exists()) {
            return false;
        }
        return !checkInstalled || TextUtils.isEmpty(info.getPackageName())
                || AppDownloadHelper.getVersionCode(info.getPackageName()) < 0;
    }

    /** The package an apk file declares, null if the file is none. */
    public static android.content.pm.PackageInfo getPackageInfo(DownloadInfo info, File file) {
        android.content.Context context = com.ss.android.socialbase.downloader.downloader.DownloadCore.getAppContext();
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
    }

    /** Dark-themed notification backgrounds (API 29+ night mode) get a tinted background. */
    public static boolean needsBackgroundTint(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /** The library's own channel, created on first use (API 26+). */
    public static String getDefaultChannelId(Context context) {
        String id = "download_channel";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, "Downloads", NotificationManager.IMPORTANCE_LOW));
            }
        }
        return id;
    }

    /** Flags for reading an apk's package info. */
    public static int getPackageInfoFlags() {
        return 0;
    }

    /** The version code the downloaded apk declares, -1 if it is no apk. */
    public static int getApkVersionCode(Context context, DownloadInfo info) {
        if (info == null) {
            return -1;
        }
        android.content.pm.PackageInfo apk = getPackageInfo(info, new File(info.getSavePath(), info.getName()));
        return apk == null ? -1 : apk.versionCode;
    }

    /** Starts the activity from any context (a new task if it is no activity). */
    public static void startIntent(Context context, android.content.Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the activity unless it is finishing already. */
    public static void finish(android.app.Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
