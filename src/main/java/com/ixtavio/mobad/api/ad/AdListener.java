package com.ixtavio.mobad.api.ad;

import com.ixtavio.mobad.api.splash.AdRequest;

/**
 * A native ad loader: one load per request, and its release.
 */
public interface AdListener {
    void loadAd(AdRequest request);

    void destroy();
}
