package com.ixtavio.mobad.api.interstitial;

import com.ixtavio.mobad.banner.AbstractFullScreenAd;

/**
 * Receives an interstitial video ad's events.
 */
public interface InterstitialVideoAdListener extends AbstractFullScreenAd.Listener {
}
