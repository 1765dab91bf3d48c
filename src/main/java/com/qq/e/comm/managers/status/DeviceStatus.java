package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The device's facts, read from Android when asked. Location is not collected. */
public class DeviceStatus {
    public final String model = Build.MODEL;
    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getScreenOrientation() {
        int o = context.getResources().getConfiguration().orientation;
        return o == Configuration.ORIENTATION_LANDSCAPE ? "l" : o == Configuration.ORIENTATION_PORTRAIT ? "p" : "u";
    }

    public String getDataNet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wi" : "mo";
    }

    public String getLat() {
        return null;
    }

    public String getLng() {
        return null;
    }

    public Map<String, String> getLacAndCeilId() {
        return new HashMap<String, String>();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public Integer getDeviceWidth() {
        return metrics().widthPixels;
    }

    public Integer getDeviceHeight() {
        return metrics().heightPixels;
    }

    public Integer getDeviceDensity() {
        return metrics().densityDpi;
    }

    public Integer getVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }
}
