package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.os.Build;

/** Whether this app may install the packages it downloads. */
public class AppDownloadChecker {

    public static boolean check(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            return false;
        }
    }
}
