package com.ixtavio.mobad.loader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtavio.mobad.loader.event.RewardEventListener;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

/**
 * Keeps the install state of the app of the ad being shown: set when the app is installed,
 * checked again with the package manager when a download or install ends otherwise.
 */
public class DownloadStateTracker {
    private final Context context;
    private final RewardEventListener listener;
    private AdItemData adItemData;
    private MaterialData materialData;
    private boolean installed;

    public DownloadStateTracker(Context context, RewardEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized void bind(AdItemData adItemData, MaterialData materialData) {
        this.adItemData = adItemData;
        this.materialData = materialData;
        this.installed = isPackageInstalled();
    }

    public synchronized void onInstalled(AdItemData item, String materialId) {
        if (isBound(item)) {
            installed = true;
        }
    }

    public synchronized void onStateChanged(AdItemData item, String materialId) {
        if (isBound(item)) {
            installed = isPackageInstalled();
        }
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    public synchronized void release() {
        adItemData = null;
        materialData = null;
        installed = false;
    }

    private boolean isBound(AdItemData item) {
        return adItemData != null && (item == null || item == adItemData
                || (item.getAdId() != null && item.getAdId().equals(adItemData.getAdId())));
    }

    private boolean isPackageInstalled() {
        String packageName = materialData != null ? materialData.getPackageName() : null;
        if (packageName == null || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
