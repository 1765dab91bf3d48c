package com.ixtavio.cmn.an.device.usertrace;

import android.content.Context;

/**
 * Whether the trace logs' folder (in the app's external files) can be used.
 */
public class TraceDirUtils {

    public static boolean isAvailable(Context context) {
        return context != null && context.getExternalFilesDir(null) != null;
    }
}
