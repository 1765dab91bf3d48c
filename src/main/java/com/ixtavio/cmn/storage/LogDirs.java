package com.ixtavio.cmn.storage;

import android.content.Context;

import com.ixtavio.cmn.an.context.global.ContextInjector;

import java.io.File;

/**
 * The SDK's log folders: "logs" in the app's external files folder when external storage is
 * mounted, else in its internal files folder.
 */
public class LogDirs {

    private static final String NAME = "logs";

    public static boolean isExternalAvailable(Context context) {
        return context != null && FileUtil2.isExternalStorageMounted() && context.getExternalFilesDir(NAME) != null;
    }

    public static String getExternalPath() {
        Context context = ContextInjector.get();
        File dir = context == null ? null : context.getExternalFilesDir(NAME);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getInternalPath(Context context) {
        return context == null ? "" : new File(context.getFilesDir(), NAME).getAbsolutePath();
    }
}
