package com.ixtavio.mobad.page.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Decides whether an ad's open URL is kept from the web page: only http and https pages open
 * there; any other URL (empty, or another scheme) is left to the ad view.
 */
public final class UrlFilter {
    private UrlFilter() {
    }

    public static boolean isIntercepted(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }
}
