package com.ixtavio.cmn.an.device;

import android.content.Context;

import com.ixtavio.cmn.an.context.global.ContextInjector;

/**
 * The device environment the SDK starts with: its application context and the brand it runs for.
 */
public class DeviceEnv {

    private static volatile String brand = "";

    public static void init(Context context, String brandName) {
        ContextInjector.inject(context);
        brand = brandName == null ? "" : brandName;
    }

    public static String getBrand() {
        return brand;
    }
}
