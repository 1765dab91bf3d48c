package com.ixtavio.cmn.storage;

import android.content.Context;

import com.ixtavio.cmn.an.context.global.ContextInjector;

import java.io.File;

/**
 * The SDK's cache folders: on external storage (the app's external cache) when it is mounted,
 * else in the app's internal cache.
 */
public class CacheDirs {

    public static boolean isExternalAvailable(Context context) {
        return context != null && FileUtil2.isExternalStorageMounted() && context.getExternalCacheDir() != null;
    }

    public static String getExternalPath() {
        Context context = ContextInjector.get();
        File dir = context == null ? null : context.getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getInternalPath(Context context) {
        return context == null ? "" : context.getCacheDir().getAbsolutePath();
    }
}
