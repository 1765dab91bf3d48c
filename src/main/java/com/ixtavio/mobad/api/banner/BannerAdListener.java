package com.ixtavio.mobad.api.banner;

/**
 * Receives a banner ad's events.
 */
public interface BannerAdListener {
}
