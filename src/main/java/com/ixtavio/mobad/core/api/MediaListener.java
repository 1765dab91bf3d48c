package com.ixtavio.mobad.core.api;

/**
 * A native ad's video events.
 */
public interface MediaListener {
    void onVideoPlay();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(String message);
}
