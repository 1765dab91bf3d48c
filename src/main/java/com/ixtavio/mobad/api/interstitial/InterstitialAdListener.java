package com.ixtavio.mobad.api.interstitial;

import com.ixtavio.mobad.banner.InterstitialAdBase;

/**
 * Receives an interstitial ad's events.
 */
public interface InterstitialAdListener extends InterstitialAdBase.Listener {
}
