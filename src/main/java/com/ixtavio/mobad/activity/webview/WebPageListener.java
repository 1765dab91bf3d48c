package com.ixtavio.mobad.activity.webview;

import com.ixtavio.mobad.cmn.service.download.DownloadStatus;

/**
 * The landing page's own actions that its JS bridge asks for: open a URL, start, continue or
 * query an app download, launch the app and close the page.
 */
public interface WebPageListener {
    void openUrl(String url);

    void startDownload(String url, String packageName, String packageVersion, String apkUrl);

    void continueDownload(String url);

    void launchApp(String url);

    DownloadStatus getDownloadStatus(String packageName, String url);

    void close();
}
