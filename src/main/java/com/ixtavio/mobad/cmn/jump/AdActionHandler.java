package com.ixtavio.mobad.cmn.jump;

import android.content.Context;

import com.ixtavio.mobad.model.data.AdItemData;

/**
 * What the host app does for an ad click: open pages, launch apps and deep links, download and
 * install apps. The host hands its implementation to the SDK.
 */
public interface AdActionHandler {

    boolean launchApp(Context context, String packageName);

    void launchByAction(Context context, String adId, String traceId, String launchUrl, LaunchCallback callback,
            String extra);

    boolean launchDeepLink(Context context, String url);

    boolean launchPackage(Context context, String packageName);

    boolean launchWithParam(Context context, String param);

    void preloadLaunch(Context context, String adId, String traceId, String launchUrl, String extra);

    void resolveDeepLink(Context context, String id, String value, String data, Callback callback, String appParam);

    void openBrowser(Context context, String url);

    void openPage(Context context, String url);

    void openWebView(Context context, String posId, String url, AdItemData adItemData, String branchInfo,
            String callbackKey);

    void openWebViewWithExtra(Context context, String posId, String url, AdItemData adItemData, String branchInfo,
            String callbackKey, String extra);

    boolean startDownload(Context context, String packageName, String posId, String url, String extraInfo,
            String apkName, String opsApkName);

    boolean startPreDownload(Context context, String downloadInfo);

    boolean startFlagDownload(Context context, String downloadInfo);

    boolean downloadFile(Context context, String packageName, String path, String appExtra, String appParam,
            String configValue, String configId);

    boolean checkApp(Context context, String packageName);

    boolean handleInstalled(Context context, String packageName);

    boolean handleReplaced(Context context, String packageName);

    void requestDownload(Context context, String title, String content, String packageName, DownloadCallback callback);

    boolean tryInstall(Context context, String packageName, String packageVersion, String marketUrl, String extra,
            String deepLinkUrl, String apkUrl);

    interface LaunchCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorDetail);
    }

    interface Callback {
        void onSuccess();

        void onError(int errorCode, String message);
    }

    interface DownloadCallback {
        void onCancel();

        void onConfirm(int action, String link);
    }
}
