package com.ixtavio.mobad.api.nativead;

/**
 * A native ad's exposure, click and error events.
 */
public interface AdEventListener {
    void onAdExposed();

    void onAdClicked();

    void onAdError(int code, String message);
}
