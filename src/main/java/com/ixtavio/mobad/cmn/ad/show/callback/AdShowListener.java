package com.ixtavio.mobad.cmn.ad.show.callback;

/**
 * Told when a shown ad completes or fails.
 */
public interface AdShowListener {
    void onComplete();

    void onError(int code, String message);
}
