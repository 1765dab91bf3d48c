package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;

/** The state of one ad's download: its package once known, whether its app got installed; resumes it. */
public class AdDownloadController {

    private final String modelKey;
    private volatile String packageName;
    private volatile boolean installed;

    public AdDownloadController(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void onInstalled() {
        installed = true;
    }

    /** Restarts the ad's download unless its app is installed already (or forced). */
    public void resumeDownload(boolean byUser, boolean force) {
        if (installed && !force) {
            return;
        }
        AdModel model = getModel();
        if (model != null && model.getDownloadId() != 0 && AdConfig2.getContext() != null) {
            model.resumed.set(byUser);
            Downloader.getInstance(AdConfig2.getContext()).restart(model.getDownloadId());
        }
    }

    public AdModel getModel() {
        try {
            return DownloadModelManager.getInstance().getNativeModel(Long.parseLong(modelKey));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
