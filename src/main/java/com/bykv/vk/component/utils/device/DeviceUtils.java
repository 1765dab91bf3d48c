package com.bykv.vk.component.utils.device;

import android.content.Context;

/**
 * Device facts for the crash report header.
 */
public class DeviceUtils {
    /** The app's Linux user id, or an empty string without a context. */
    public static String getUid(Context context) {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().uid);
    }
}
