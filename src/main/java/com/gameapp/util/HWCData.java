package com.gameapp.util;

import android.content.Context;

import java.io.File;

/**
 * Wipes the application's data: caches, databases, shared preferences, files, and any paths given.
 */
public class HWCData {
    private final Context context;

    public HWCData(Context context) {
        this.context = context;
    }

    public void clearAllDataOfApplication(String... extraPaths) {
        File dataDir = context.getFilesDir().getParentFile();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(new File(dataDir, "databases"));
        File prefsDir = new File(dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        for (String name : prefs == null ? new String[0] : prefs) {
            if (name.endsWith(".xml")) {
                // the running app keeps the values it read: clear them there too, or the next write puts them back
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        deleteContents(prefsDir);
        deleteContents(context.getFilesDir());
        if (extraPaths != null) {
            for (String path : extraPaths) {
                if (path != null) {
                    deleteContents(new File(path));
                }
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
