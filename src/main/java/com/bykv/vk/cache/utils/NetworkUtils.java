package com.bykv.vk.cache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The network the device is on, as the SDK reports it: 0 none, 1 mobile of unknown kind, 2 2G,
 * 3 3G, 4 Wi-Fi, 5 4G, 6 5G.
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

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 4;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 5;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 6;
                default:
                    return 1;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 4;
    }

    public static boolean is4G(Context context) {
        return getNetworkType(context) == 5;
    }

    public static boolean is5G(Context context) {
        return getNetworkType(context) == 6;
    }

    /** The network type as its name: none, mobile, 2g, 3g, wifi, 4g, 5g. */
    public static String getNetworkTypeName(Context context) {
        switch (getNetworkType(context)) {
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "wifi";
            case 5:
                return "4g";
            case 6:
                return "5g";
            case 1:
                return "mobile";
            default:
                return "none";
        }
    }
}
