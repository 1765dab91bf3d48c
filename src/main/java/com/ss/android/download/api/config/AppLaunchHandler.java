package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;

/** Told when an installed ad app was launched, with what is known of it. */
public interface AppLaunchHandler {

    void onAppLaunched(Context context, DownloadRequest2 model, DownloadOptions controller, DownloadEventConfig eventConfig,
            String packageName, int source);
}
