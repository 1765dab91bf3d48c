package com.ixtavio.mobad.api.ad;

import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.splash.AdRequest;

/**
 * A native ad loader: one load per request, and its release.
 */
public interface AdListener extends BaseAd {
    void loadAd(AdRequest request);

    void destroy();
}
