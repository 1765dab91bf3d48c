package com.ixtavio.mobad.api.nativead;

/**
 * Events of a native ad's video.
 */
public interface VideoListener {
    void onVideoPlay();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(String message);
}
