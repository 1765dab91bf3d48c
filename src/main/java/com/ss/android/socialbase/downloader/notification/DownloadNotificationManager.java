package com.ss.android.socialbase.downloader.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Removes a download's notification (posted under the download id). */
public class DownloadNotificationManager {

    private static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();

    public static DownloadNotificationManager getInstance() {
        return INSTANCE;
    }

    public void cancelNotification(int downloadId) {
        Context context = DownloadCore.getAppContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(downloadId);
        }
    }

    public void hideNotification(int downloadId) {
        cancelNotification(downloadId);
    }
}
