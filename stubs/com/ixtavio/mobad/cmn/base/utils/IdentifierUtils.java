/*
 * Stand-in for the OEM device-identifier service (IMEI and its signature). The device here has
 * no such service, as on current Android for ordinary apps: no id is given and the id counts as
 * not supported.
 */
package com.ixtavio.mobad.cmn.base.utils;

import android.content.Context;

public final class IdentifierUtils {
    private IdentifierUtils() {
    }

    public static String getId(Context context) {
        return "";
    }

    public static String getSign() {
        return "";
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
