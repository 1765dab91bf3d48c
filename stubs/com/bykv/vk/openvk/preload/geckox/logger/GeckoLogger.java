// Stand-in: log switch of the Gecko offline-resource library (not in the project).
package com.bykv.vk.openvk.preload.geckox.logger;

public final class GeckoLogger {
    private static volatile boolean enabled;

    private GeckoLogger() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
