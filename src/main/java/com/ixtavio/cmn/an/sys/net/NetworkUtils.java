package com.ixtavio.cmn.an.sys.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixtavio.cmn.an.context.global.ContextInjector;
import com.ixtavio.cmn.an.h.operator.OperatorUtils;

/**
 * Network state of the device: connected or not, Wi-Fi or mobile (and its generation), the
 * carrier, and whether requests go through the system proxy. Type names: "none", "wifi", "2g",
 * "3g", "4g", "5g", "unknown"; codes: 0 none, 1 wifi, 2..5 the mobile generation, 9 unknown.
 */
public class NetworkUtils {

    public static final String NONE = "none";
    public static final String WIFI = "wifi";
    public static final String UNKNOWN = "unknown";

    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A mobile connection with a system proxy host set goes through the proxy. */
    public static boolean shouldUseProxy(Context context) {
        return isMobileNetwork(context) && !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    public static String getCarrier(Context context) {
        String carrier = context == null ? null : OperatorUtils.getCarrierName(context);
        return carrier == null ? "" : carrier;
    }

    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return UNKNOWN;
        }
    }

    public static String getConnectionType(Context context) {
        return getNetworkTypeName(context);
    }

    /** The type of the injected application context's network. */
    public static String getConnectionType() {
        return getNetworkTypeName(ContextInjector.get());
    }

    public static int getConnectionState(Context context) {
        String name = getNetworkTypeName(context);
        if (NONE.equals(name)) {
            return 0;
        }
        if (WIFI.equals(name)) {
            return 1;
        }
        if (UNKNOWN.equals(name)) {
            return 9;
        }
        return name.charAt(0) - '0';
    }

    public static String getNetworkCode(Context context) {
        return String.valueOf(getConnectionState(context));
    }
}
