package com.ralnotor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralnotor.RequestPermActivity;

public class AppUtils {
    /** The app's icon. */
    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getAppName(Context context) {
        return RequestPermActivity.getAppName(context);
    }
}
