package com.oplus.instant.router;

/**
 * Which platform the router serves (primary or secondary host apps) and whether it runs in debug.
 */
public class RouterEnv {

    private static final int ENV_PRIMARY = 1;

    private static final int ENV_SECONDARY = 2;

    private static volatile int env = ENV_PRIMARY;

    private static volatile boolean debug = false;

    public static boolean isDebugMode() {
        return debug;
    }

    public static boolean isPrimaryEnv() {
        return env == ENV_PRIMARY;
    }

    public static boolean isSecondaryEnv() {
        return env == ENV_SECONDARY;
    }
}
