package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.BaseAd;

/**
 * A native template ad loader.
 */
public interface BannerAdView extends BaseAd, AdEntity2 {
}
