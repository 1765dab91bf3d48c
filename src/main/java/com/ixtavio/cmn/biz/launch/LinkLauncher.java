package com.ixtavio.cmn.biz.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtavio.cmn.app.pkg.PackageUtils;

/**
 * Opens a link (deep link or web URL) in the app that handles it; true when one was started.
 */
public class LinkLauncher {

    public static boolean open(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!PackageUtils.canResolveIntent(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
