package com.ixtavio.mobad.cmn.service.market;

/**
 * Progress of an app download and install started for an ad: type and code of the event, the
 * app's market key and its package.
 */
public interface MarketDownloadListener {
    void onDownloadStart(int type, int code, String appKey, String packageName);

    void onDownloadFailed(int type, int code, String appKey, String packageName, String message);

    void onDownloadPause(int type, int code, String appKey, String packageName);

    void onDownloadResume(int type, int code, String appKey, String packageName);

    void onDownloadComplete(int type, int code, String appKey, String packageName);

    void onInstallStart(int type, int code, String appKey, String packageName);

    void onInstallComplete(int type, int code, String appKey, String packageName);
}
