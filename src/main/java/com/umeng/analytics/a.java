package com.umeng.analytics;

/**
 * Engine switches read by u.aly.DeviceConfig.
 */
public class a {

    /** Whether the device id may be read from the hardware address files. */
    public static boolean e = false;
}
