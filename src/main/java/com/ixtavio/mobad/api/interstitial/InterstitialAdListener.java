package com.ixtavio.mobad.api.interstitial;

/**
 * Receives an interstitial ad's events.
 */
public interface InterstitialAdListener {
}
