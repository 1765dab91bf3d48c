package com.umeng.analytics;

/**
 * Engine switches read by u.aly.bu.
 */
public class a {

    /** Whether the device id may be read from the hardware address files. */
    public static boolean e = false;
}
