package com.oplus.instant.router.app;

import android.os.Looper;

/**
 * Thread checks.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
