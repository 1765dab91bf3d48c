package com.ss.android.socialbase.appdownloader.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Whether the app may post notifications, and the callback waiting for the settings screen. */
public class NotificationHelper {

    /** Told whether notifications are allowed once the settings screen returns. */
    public interface ResultCallback {
        void onResult(boolean enabled);
    }

    private static volatile ResultCallback pending;

    public static boolean areNotificationsEnabled() {
        Context context = DownloadCore.getAppContext();
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled() {
        return areNotificationsEnabled();
    }

    public static void setPendingResult(ResultCallback callback) {
        pending = callback;
    }

    /** Takes the waiting callback (null if none). */
    public static Object pendingResult() {
        ResultCallback callback = pending;
        pending = null;
        return callback;
    }

    /** Tells a callback taken by pendingResult the current state. */
    public static void handleResult(Object result) {
        if (result instanceof ResultCallback) {
            ((ResultCallback) result).onResult(areNotificationsEnabled());
        }
    }
}
