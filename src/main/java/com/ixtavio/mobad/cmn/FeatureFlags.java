package com.ixtavio.mobad.cmn;

/**
 * Switches of optional request content.
 */
public final class FeatureFlags {
    /**
     * Whether ad requests carry the digests of the host app's signing certificates.
     */
    public static boolean signatureEnabled = true;

    private FeatureFlags() {
    }
}
