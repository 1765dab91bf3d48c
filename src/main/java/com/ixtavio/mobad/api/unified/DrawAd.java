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

    /** The load/show state: 0 idle, 1 loading, 2 ready, 3 showing, 4 done, 5 destroyed. */
    int getState();
}
