package com.bykv.vk.cache.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Network helpers of the ad pages.
 */
public class NetworkUtils {

    /** Addresses a web page loads itself (web links and blank pages) rather than handing them to an app. */
    public static boolean isIgnoredUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme);
    }
}
