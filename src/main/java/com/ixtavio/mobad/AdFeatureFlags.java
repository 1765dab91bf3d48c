package com.ixtavio.mobad;

/**
 * Switches of the own ad formats; a format that is off makes no ad objects.
 */
public final class AdFeatureFlags {
    public static volatile boolean splashEnabled = true;
    public static volatile boolean bannerEnabled = true;
    public static volatile boolean interstitialEnabled = true;
    public static volatile boolean nativeEnabled = true;
    public static volatile boolean unifiedEnabled = true;

    private AdFeatureFlags() {
    }
}
