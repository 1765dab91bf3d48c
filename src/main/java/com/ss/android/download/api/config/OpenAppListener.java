package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;

/** Told by the host when an ad's app is to be opened (the open goes through the host). */
public interface OpenAppListener {

    void onOpenApp(Context context, DownloadRequest2 model, DownloadOptions controller, DownloadEventConfig eventConfig,
            String packageName, String scene);
}
