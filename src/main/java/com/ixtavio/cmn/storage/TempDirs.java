package com.ixtavio.cmn.storage;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folder for temporary files, in the app's cache.
 */
public class TempDirs {

    public static String getPath(Context context) {
        return context == null ? "" : new File(context.getCacheDir(), "tmp").getAbsolutePath();
    }
}
