package com.ixtavio.mobad;

/**
 * Settings the SDK's own interstitial engine is made with; it runs on the defaults.
 */
public class SdkConfig {
    public SdkConfig() {
    }
}
