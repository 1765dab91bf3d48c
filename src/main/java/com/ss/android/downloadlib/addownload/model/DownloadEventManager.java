package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdModel;

/** Keeps the ad records up to date as their downloads change. */
public class DownloadEventManager {

    private static final DownloadEventManager INSTANCE = new DownloadEventManager();

    public static DownloadEventManager getInstance() {
        return INSTANCE;
    }

    /** Stores the changed record in place of the one kept for its download. */
    public void onModelUpdate(AdModel model) {
        DownloadModelManager.getInstance().addModel(model);
    }
}
