package com.ss.android.downloadlib.event;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;

/** After an install was asked for, checks again later whether the ad's app got installed. */
public class InstallStatusTracker {

    private static final long CHECK_DELAY_MS = 3000;
    private static final InstallStatusTracker INSTANCE = new InstallStatusTracker();

    public static InstallStatusTracker getInstance() {
        return INSTANCE;
    }

    public void track(final long id, final String packageName) {
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                AdModel model = DownloadModelManager.getInstance().getNativeModel(id);
                if (model == null) {
                    model = DownloadModelManager.getInstance().getModelByPackage(packageName);
                }
                if (model != null) {
                    model.refresh();
                    DownloadEventManager.getInstance().save(model);
                }
            }
        }, CHECK_DELAY_MS);
    }
}
