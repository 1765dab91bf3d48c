package com.ixtavio.cmn.an.ids;

import android.content.Context;

import com.ixtavio.cmn.an.context.global.ContextInjector;
import com.ixtavio.cmn.device.DeviceIdHelper;

/**
 * The device serial id (from the system properties, DeviceIdHelper); the no-argument forms use
 * the injected application context. "" when the device has none.
 */
public class DeviceIdUtils {

    public static String getId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

    public static String getId() {
        return getId(ContextInjector.get());
    }

    public static String getSerial() {
        return getId();
    }
}
