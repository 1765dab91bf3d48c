package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdDownloadController;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

/** The controllers of the ads' downloads, by model key (made on first use). */
public class AdControllerManager {

    private static final AdControllerManager INSTANCE = new AdControllerManager();
    private final ConcurrentHashMap<String, AdDownloadController> controllers = new ConcurrentHashMap<>();

    public static AdControllerManager getInstance() {
        return INSTANCE;
    }

    public AdDownloadController getController(String modelKey) {
        if (modelKey == null) {
            return null;
        }
        AdDownloadController controller = controllers.get(modelKey);
        if (controller == null) {
            controllers.putIfAbsent(modelKey, new AdDownloadController(modelKey));
            controller = controllers.get(modelKey);
        }
        return controller;
    }

    /** Gives the controllers of that download the package its file installs. */
    public void bindPackage(DownloadInfo info, String packageName) {
        for (AdDownloadController controller : controllers.values()) {
            AdModel model = controller.getModel();
            if (info != null && model != null && model.getDownloadId() == info.getId()) {
                controller.setPackageName(packageName);
            }
        }
    }

    public void onDownloadFailed(DownloadInfo info) {
        for (AdDownloadController controller : controllers.values()) {
            AdModel model = controller.getModel();
            if (info != null && model != null && model.getDownloadId() == info.getId()) {
                model.increaseFailCount();
            }
        }
    }

    /** Tells the controllers whose app is that package that it is installed. */
    public void onInstallFinished(DownloadInfo info, String packageName) {
        for (AdDownloadController controller : controllers.values()) {
            AdModel model = controller.getModel();
            boolean samePackage = packageName != null && packageName.equals(controller.getPackageName());
            boolean sameDownload = info != null && model != null && model.getDownloadId() == info.getId();
            if (samePackage || sameDownload) {
                controller.onInstalled();
            }
        }
    }
}
