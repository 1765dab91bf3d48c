package com.bykv.vk.openvk.core;

/**
 * Version of this SDK build, as sent in requests and as compared by version gates.
 */
public class AdConstants {
    public static final String SDK_VERSION = "3.8.0.0";
    public static final String VERSION = SDK_VERSION;
    public static final int minVersion = 3800;
    public static final String USER_AGENT_SUFFIX = "openvk/" + SDK_VERSION;
}
