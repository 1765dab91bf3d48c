package com.ixtavio.mobad.api.banner;

import com.ixtavio.mobad.api.BaseAd;

/**
 * An own banner ad.
 */
public interface BannerAd extends BaseAd {
}
