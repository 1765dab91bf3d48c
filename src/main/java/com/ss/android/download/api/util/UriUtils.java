package com.ss.android.download.api.util;

import android.net.Uri;
import android.text.TextUtils;

/** App-store links: market://details?id=&lt;package&gt;. */
public class UriUtils {

    /** A market link that names a package. */
    public static boolean isSupportedUri(Uri uri) {
        return uri != null && "market".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(getPackageName(uri));
    }

    /** The package a market link names, null if none. */
    public static String getPackageName(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter("id");
    }
}
