package com.ixtavio.mobad.api.nativead;

/**
 * Receives several native ads at once.
 */
public interface MultiAdListener extends AdFactory {
}
