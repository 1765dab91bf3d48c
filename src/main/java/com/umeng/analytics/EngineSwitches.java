package com.umeng.analytics;

/**
 * Engine switches read by u.aly.DeviceConfig.
 */
public class EngineSwitches {

    /** Whether the device id may be read from the hardware address files. */
    public static boolean useHardwareAddressFiles = false;
}
