package com.bykv.vk.openvk.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The ids the SDK reports: its own device id (made once and kept), the Android id, a per-install
 * local id and the OAID the host hands in.
 */
public class DeviceIdUtils {
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LOCAL_ID = "local_id";

    public static String getDeviceId(Context context) {
        return storedId(context, KEY_DEVICE_ID);
    }

    /** The Android id; null when the host does not allow reading phone state. */
    public static String getHardwareId(Context context) {
        if (context == null || !GlobalConfig.getInstance().getCustomController().isCanUsePhoneState()) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei(Context context) {
        return telephony(context, 0);
    }

    public static String getImsi(Context context) {
        return telephony(context, 1);
    }

    public static String getIccid(Context context) {
        return telephony(context, 2);
    }

    public static String getSerial(Context context) {
        if (context == null || !GlobalConfig.getInstance().getCustomController().isCanUsePhoneState()) {
            return null;
        }
        try {
            return android.os.Build.getSerial();
        } catch (Throwable denied) {
            return null;
        }
    }

    /** The Wi-Fi MAC address; null when the host does not allow reading Wi-Fi state. */
    public static String getMacAddress(Context context) {
        if (context == null || !GlobalConfig.getInstance().getCustomController().isCanUseWifiState()) {
            return null;
        }
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
        } catch (Throwable denied) {
            return null;
        }
    }

    public static String getCpuAbi() {
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        return abis == null || abis.length == 0 ? null : abis[0];
    }

    /** 0 device id, 1 subscriber id, 2 SIM serial; null without the host's consent or the permission. */
    private static String telephony(Context context, int which) {
        if (context == null || !GlobalConfig.getInstance().getCustomController().isCanUsePhoneState()) {
            return null;
        }
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            return which == 0 ? tm.getDeviceId() : which == 1 ? tm.getSubscriberId() : tm.getSimSerialNumber();
        } catch (Throwable denied) {
            return null;
        }
    }

    public static String getLocalId() {
        return storedId(AppContextHolder.getContext(), KEY_LOCAL_ID);
    }

    public static String getSecondaryId(Context context) {
        return GlobalConfig.getInstance().getCustomController().getDevOaid();
    }

    private static synchronized String storedId(Context context, String key) {
        if (context == null) {
            return null;
        }
        CacheStore store = CacheStore.getInstance(context);
        String id = store.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.putString(key, id);
        }
        return id;
    }
}
