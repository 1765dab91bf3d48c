package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.BaseAd;

/**
 * An express (template) banner ad list loader.
 */
public interface BannerAd2 extends BaseAd, AdEntity2 {
}
