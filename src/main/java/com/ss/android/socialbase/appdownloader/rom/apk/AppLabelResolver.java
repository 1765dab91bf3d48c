package com.ss.android.socialbase.appdownloader.rom.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** The app name an apk file declares. */
public class AppLabelResolver {

    public static String getLabel(Context context, PackageInfo packageInfo, String path) {
        if (context == null || packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        ApplicationInfo info = packageInfo.applicationInfo;
        info.sourceDir = path;
        info.publicSourceDir = path;
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }
}
