package com.ixtavio.mobad.api.nativead;

/**
 * A native ad's video events in the frame it is bound to.
 */
public interface AdInteractionListener {
    void onVideoStart();

    void onVideoComplete();

    void onError(int code, String message);
}
