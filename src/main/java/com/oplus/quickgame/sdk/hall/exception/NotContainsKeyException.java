package com.oplus.quickgame.sdk.hall.exception;

/**
 * A parameter map has no value under the asked key.
 */
public class NotContainsKeyException extends Exception {

    public NotContainsKeyException(String key) {
        super(key);
    }
}
