package com.ixtavio.mobad.api.unified;

import com.ixtavio.mobad.api.BaseAd;

/**
 * A reward (unified) video ad: loaded for a token, then shown.
 */
public interface DrawAd extends BaseAd {
    void loadAd(String token);

    void loadAd(String token, int width);

    void showAd(boolean byUser);

    boolean isReady();

    int getResultCode();

    void destroyAd();
}
