package com.ixtavio.mobad.api.nativead;

/**
 * Told when a native ad fails.
 */
public interface AdListener {
    void onError(int code, String message);

    void onClick();
}
