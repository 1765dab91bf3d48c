package com.ixtavio.mobad.api.interstitial;

import com.ixtavio.mobad.api.BaseAd;

/**
 * An interstitial ad.
 */
public interface InterstitialAd2 extends BaseAd {
}
