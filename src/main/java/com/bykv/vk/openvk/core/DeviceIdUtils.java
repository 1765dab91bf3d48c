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
