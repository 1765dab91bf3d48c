package com.ixtavio.mobad.api.interstitial;

import com.ixtavio.mobad.api.BaseAd;

/**
 * An interstitial (reward) video ad.
 */
public interface InterstitialVideoAd extends BaseAd {
}
