package com.ss.android.downloadlib.install;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;

/** Marks on the ad record when its download started and when its app got installed. */
public class InstallStatsTracker {

    private static final InstallStatsTracker INSTANCE = new InstallStatsTracker();

    public static InstallStatsTracker getInstance() {
        return INSTANCE;
    }

    public void onDownloadStarted(AdModel model) {
        if (model != null && model.getStartTime() <= 0) {
            model.setStartTime(System.currentTimeMillis());
            DownloadEventManager.getInstance().save(model);
        }
    }

    public void onInstallFinished(AdModel model) {
        if (model != null) {
            model.setInstallState(1);
            DownloadEventManager.getInstance().save(model);
        }
    }
}
