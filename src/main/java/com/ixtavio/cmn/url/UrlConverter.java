package com.ixtavio.cmn.url;

import android.content.Context;
import android.net.Uri;

/**
 * Turns a deep link into what the installer takes: a file link's local path, the link itself
 * otherwise.
 */
public class UrlConverter {

    public static String convert(Context context, String deeplink) {
        if (deeplink == null) {
            return "";
        }
        Uri uri = Uri.parse(deeplink);
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        return deeplink;
    }
}
