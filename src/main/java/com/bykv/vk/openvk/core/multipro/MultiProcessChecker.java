package com.bykv.vk.openvk.core.multipro;

/**
 * Whether the SDK shares its stores across the app's processes. The SDK's config here keeps no
 * multi-process switch, so it runs in one process and reads its own in-process stores.
 */
public class MultiProcessChecker {
    public static boolean isMultiProcess() {
        return false;
    }

    public static boolean isMultiProcessEnabled() {
        return isMultiProcess();
    }
}
