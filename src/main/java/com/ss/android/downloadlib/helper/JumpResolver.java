package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.JumpResult;

/** Opens an ad's app: by its deep link, by its package, or by a uri (see JumpResult for the types). */
public class JumpResolver {

    /** Link types of a failure: nothing to open, nothing handles it, starting it failed. */
    private static final int NO_TARGET = 1;
    private static final int NOT_HANDLED = 2;
    private static final int START_FAILED = 3;

    public static JumpResult tryOpenUrl(String url, AdEvent source) {
        if (TextUtils.isEmpty(url)) {
            return new JumpResult(2, NO_TARGET, null);
        }
        int failure = start(AdConfig2.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return failure == 0 ? new JumpResult(1, 0, url) : new JumpResult(2, failure, url);
    }

    public static JumpResult tryOpenPackage(Context context, String packageName, AdEvent source) {
        Intent intent = DisplayUtils.getLaunchIntent(context, packageName);
        if (intent == null) {
            return new JumpResult(4, NO_TARGET, packageName);
        }
        int failure = start(context, intent);
        return failure == 0 ? new JumpResult(3, 0, packageName) : new JumpResult(4, failure, packageName);
    }

    public static JumpResult tryOpenInstalledApp(Context context, AdEvent source, String packageName) {
        if (!DisplayUtils.isPackageInstalled(context, packageName)) {
            return new JumpResult(7, NO_TARGET, packageName);
        }
        JumpResult result = tryOpenPackage(context, packageName, source);
        return new JumpResult(result.getType() == 3 ? 5 : 6, result.getLinkType(), packageName);
    }

    public static JumpResult tryOpenUri(Context context, Uri uri) {
        if (uri == null) {
            return new JumpResult(6, NO_TARGET, null);
        }
        int failure = start(context, new Intent(Intent.ACTION_VIEW, uri));
        return failure == 0 ? new JumpResult(5, 0, uri.toString()) : new JumpResult(6, failure, uri.toString());
    }

    /** The record's link first, then its package. */
    public static JumpResult tryOpenRecord(AdModel model, String url, String packageName) {
        JumpResult result = tryOpenUrl(url, model);
        if (result.getType() == 2) {
            result = tryOpenPackage(AdConfig2.getContext(), packageName, model);
        }
        return result;
    }

    /** 0 when started, else the link type of the failure. */
    private static int start(Context context, Intent intent) {
        if (context == null) {
            return START_FAILED;
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return NOT_HANDLED;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            return START_FAILED;
        }
    }
}
