package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The app-download layer's events of a download: its progress, its end, the app's install. */
public interface AppDownloadEventListener {

    void handleDownloadEvent(int downloadId, int status, String downloadUrl, int progress, long currentBytes);

    void onDownloadFinished(int id, int version, String tag, String packageName, String filePath);

    void onAppInstalled(Context context, String packageName);

    void reportFailure(DownloadInfo downloadInfo);

    boolean checkInstallState();

    boolean checkDownload(int downloadId, boolean isNewDownload);
}
