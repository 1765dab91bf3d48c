package com.ixtavio.mobad.api.nativead;

/**
 * Receives the express ads a loader made and their events.
 */
public interface AdLoadListener {
}
