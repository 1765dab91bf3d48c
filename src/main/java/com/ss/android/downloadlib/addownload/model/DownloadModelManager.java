package com.ss.android.downloadlib.addownload.model;

import android.util.SparseArray;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The ad records of the downloads, by download id. */
public class DownloadModelManager {

    private static final DownloadModelManager INSTANCE = new DownloadModelManager();
    private final SparseArray<AdModel> models = new SparseArray<>();

    public static DownloadModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addModel(AdModel model) {
        if (model != null) {
            models.put(model.getDownloadId(), model);
        }
    }

    public synchronized AdModel getModel(DownloadInfo info) {
        return info == null ? null : models.get(info.getId());
    }

    public synchronized AdModel getModel(int downloadId) {
        return models.get(downloadId);
    }
}
