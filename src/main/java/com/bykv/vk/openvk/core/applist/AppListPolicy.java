package com.bykv.vk.openvk.core.applist;

import com.bykv.vk.openvk.core.GlobalConfig;

/**
 * Whether the SDK may read the installed apps now: not while the settings server limits it.
 */
public class AppListPolicy {
    public static boolean isAllowed() {
        return !GlobalConfig.getInstance().isLimited();
    }
}
