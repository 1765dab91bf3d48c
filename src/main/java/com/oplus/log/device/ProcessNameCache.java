package com.oplus.log.device;

/**
 * The process name, once looked up.
 */
public class ProcessNameCache {
    public static String name;
}
