package com.ss.android.socialbase.downloader.depend;

import android.content.Intent;

/** The host's say on an install intent: true means the host handles it. */
public interface InstallIntentInterceptor {
    boolean intercept(Intent intent);
}
