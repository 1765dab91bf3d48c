package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;

/** Told by the download layer when it opened an ad's app. */
public interface OpenResultCallback {

    void onOpenSuccess(Context context, DownloadRequest2 model, DownloadOptions controller, DownloadEventConfig eventConfig,
            String packageName, int source);
}
