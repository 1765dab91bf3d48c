package com.bykv.vk.openvk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom data attached to the SDK's crash reports; callers add to the live map.
 */
public class CrashInfoProvider {
    private static final CrashInfoProvider INSTANCE = new CrashInfoProvider();
    private final Map<String, String> customData = new ConcurrentHashMap<>();

    public static CrashInfoProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }
}
