package com.ixtavio.cmn.env;

/**
 * Whether the SDK checks its start-up state strictly (the result of init decides). On unless the
 * host turns it off.
 */
public class EnvChecker {

    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
