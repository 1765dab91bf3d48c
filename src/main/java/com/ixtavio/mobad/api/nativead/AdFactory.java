package com.ixtavio.mobad.api.nativead;

/**
 * Receives the native ads a loader made.
 */
public interface AdFactory {
}
