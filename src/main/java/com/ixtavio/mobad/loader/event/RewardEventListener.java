package com.ixtavio.mobad.loader.event;

import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;

/**
 * Events the reward video screen sends back for its ad: play progress, clicks, and the installs
 * of the ad's app. Each event is ignored unless overridden.
 */
public abstract class RewardEventListener implements PkgInstallManager.Listener {
    public void onInit() {
    }

    public void onStart() {
    }

    public void onProgress(long playedDuration) {
    }

    public void onComplete(long completedDuration) {
    }

    public void onStop() {
    }

    public void onClick() {
    }

    public void onFailed(int code, String message) {
    }

    public void onCurrentInfo(String info) {
    }

    public void onNextInfo(String info) {
    }

    public void onExtra(Object... args) {
    }

    @Override
    public void onInstalled(AdItemData adItemData, String materialId) {
    }

    @Override
    public void onInstallFailed(AdItemData adItemData, String materialId) {
    }

    @Override
    public void onInstallCanceled(AdItemData adItemData, String materialId) {
    }
}
