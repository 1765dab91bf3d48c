package com.ixtavio.mobad.cmn.report;

/**
 * Process-wide state of the own ad SDK: whether it is initialised, its channel, and whether ads
 * may be shown.
 */
public final class AdConfig {
    public static volatile boolean initialized;
    public static volatile String channel;
    public static volatile boolean enabled = true;

    private AdConfig() {
    }
}
