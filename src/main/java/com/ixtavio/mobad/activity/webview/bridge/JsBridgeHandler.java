package com.ixtavio.mobad.activity.webview.bridge;

/**
 * What the landing page's script may call: the SDK build and ad source, the page's data, the
 * download and install actions with their status, and closing the page.
 */
public interface JsBridgeHandler {
    int getSdkBuild();

    String getAdSource();

    String getWebData();

    void startDownload(String packageName, String url);

    void dispatchAction(String url, String packageName, String packageVersion, String apkUrl, int action);

    void handleAction(String downloadStatus, boolean silent);

    void handleClick(String downloadStatus, boolean silent, String deepLink, String apkUrl);

    String getDownloadStatus(String packageName, String url);

    boolean installApp(String url);

    void onInstallComplete(String packageName, String apkUrl);

    void onPackageReplaced(String packageName, String apkUrl);

    void onPageClose();
}
