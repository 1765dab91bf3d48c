package com.ss.android.downloadlib.addownload.reminder;

import android.content.Context;
import android.widget.Toast;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;

import java.util.concurrent.ConcurrentHashMap;

/** Downloads waiting to be installed, by package; reminds the user of an ad's app. */
public class InstallReminderManager {

    public static class Pending {
        public final int downloadId;
        public final long adId;
        public final String logExtra;
        public final String title;
        public final String appName;
        public final String path;

        Pending(int downloadId, long adId, String logExtra, String title, String appName, String path) {
            this.downloadId = downloadId;
            this.adId = adId;
            this.logExtra = logExtra;
            this.title = title;
            this.appName = appName;
            this.path = path;
        }
    }

    private static final InstallReminderManager INSTANCE = new InstallReminderManager();
    private final ConcurrentHashMap<String, Pending> pending = new ConcurrentHashMap<>();

    public static InstallReminderManager getInstance() {
        return INSTANCE;
    }

    public void addPending(int downloadId, long adId, String logExtra, String packageName, String title,
            String appName, String path) {
        if (packageName != null) {
            pending.put(packageName, new Pending(downloadId, adId, logExtra, title, appName, path));
        }
    }

    public void removePending(String packageName) {
        if (packageName != null) {
            pending.remove(packageName);
        }
    }

    public Pending getPending(String packageName) {
        return packageName == null ? null : pending.get(packageName);
    }

    /** Shows the ad's app name so the user finds the app. */
    public void showReminder(AdModel model) {
        Context context = AdConfig2.getContext();
        if (context == null || model == null || model.getAppName() == null) {
            return;
        }
        Toast.makeText(context, model.getAppName(), Toast.LENGTH_LONG).show();
    }
}
