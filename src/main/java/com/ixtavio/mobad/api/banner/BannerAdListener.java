package com.ixtavio.mobad.api.banner;

import com.ixtavio.mobad.banner.BannerAdBase;

/**
 * Receives a banner ad's events.
 */
public interface BannerAdListener extends BannerAdBase.Listener {
}
