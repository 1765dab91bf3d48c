package com.ss.android.downloadlib.postdownload;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.reminder.InstallReminderManager;

/** Reminds the user of an ad's app whose download is paused, finished or not installed. */
public class DownloadReminder {

    private static final DownloadReminder INSTANCE = new DownloadReminder();

    public static DownloadReminder getInstance() {
        return INSTANCE;
    }

    public void remindUninstalled(AdModel model) {
        InstallReminderManager.getInstance().showReminder(model);
    }

    public void remindPaused(AdModel model) {
        InstallReminderManager.getInstance().showReminder(model);
    }

    public void remindFinished(AdModel model) {
        InstallReminderManager.getInstance().showReminder(model);
    }
}
