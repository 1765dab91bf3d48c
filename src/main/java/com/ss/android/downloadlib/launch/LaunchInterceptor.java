package com.ss.android.downloadlib.launch;

import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;

/** Holds back launching an installed app while this app is in the background. */
public class LaunchInterceptor {

    private static final LaunchInterceptor INSTANCE = new LaunchInterceptor();

    public static LaunchInterceptor getInstance() {
        return INSTANCE;
    }

    public void intercept(LaunchCheckCallback callback) {
        if (callback != null) {
            callback.onResult(!ForegroundTracker.getInstance().isForeground());
        }
    }
}
