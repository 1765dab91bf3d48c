package com.ixtavio.mobad.core.api;

/**
 * A native ad's show, click and error events.
 */
public interface InteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdError(int code, String message);
}
