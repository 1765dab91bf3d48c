package com.ixtavio.mobad.model.callback;

import com.ixtavio.mobad.model.data.AdData;

/**
 * Receives the outcome of an ad data request: code 10000 with the ads, else the error code and
 * message.
 */
public interface AdCallback {
    void onResult(int code, String message, AdData adData, Object... extra);
}
