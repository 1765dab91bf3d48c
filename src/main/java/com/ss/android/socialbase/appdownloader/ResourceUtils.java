package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Resources of the app looked up by name. */
public class ResourceUtils {

    /** The id of a string resource of the app, 0 if there is none. */
    public static int getStringId(String name) {
        Context context = DownloadCore.getAppContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
