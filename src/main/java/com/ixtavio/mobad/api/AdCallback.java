package com.ixtavio.mobad.api;

/**
 * Outcome of the SDK's init.
 */
public interface AdCallback {
    void onSuccess();

    void onFail(String message);
}
