package com.ixtavio.mobad.api.interstitial;

/**
 * Receives an interstitial video ad's events.
 */
public interface InterstitialVideoAdListener {
    void onVideoComplete();
}
