package com.ixtavio.cmn.biz.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * The app store of the device: the package that opens app-detail links; "" when none does.
 */
public class AppPackages {

    public static String getTargetPackage(Context context) {
        return resolve(context, "market://details?id=" + (context == null ? "" : context.getPackageName()));
    }

    static String resolve(Context context, String uri) {
        if (context == null) {
            return "";
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && info.activityInfo.packageName != null
                    && isHandler(context, intent, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        } catch (Throwable e) {
            // no store
        }
        return "";
    }

    private static boolean isHandler(Context context, Intent intent, String pkg) {
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The store that opens the detail page of target; "" when none does. */
    public static String resolveTarget(Context context, String target) {
        return target == null ? "" : resolve(context, "market://details?id=" + target);
    }
}
