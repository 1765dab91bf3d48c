package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told when a download finished, with the package its file installs (if known). */
public interface DownloadCompletionListener {

    void onDownloadSuccess(DownloadInfo info, String packageName);
}
