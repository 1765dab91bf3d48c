package com.ixtavio.mobad.api.nativead;

/**
 * Receives the template ads a loader made and their events.
 */
public interface FeedAdListener {
}
