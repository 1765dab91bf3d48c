package com.ss.android.downloadad.api;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.model.DownloadStatusListener;

/** The ad-download entry the host calls: confirm dialog, bind to a task, open a market uri. */
public interface AdDownloadManager {

    Dialog openDownloadDialog(Context context, String dialogMessage, boolean complianceForce, DownloadRequest2 request,
            DownloadEventConfig eventConfig, DownloadOptions downloadOptions, DownloadStatusListener statusListener,
            int downloadType);

    boolean tryBindDownload(Context context, long downloadId, String packageName, DownloadStatusListener statusListener,
            int downloadType);

    boolean tryOpenUri(Context context, Uri uri, DownloadRequest2 request, DownloadEventConfig eventConfig,
            DownloadOptions downloadOptions);
}
