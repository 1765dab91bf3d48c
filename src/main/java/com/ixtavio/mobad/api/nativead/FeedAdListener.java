package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.ad.AdListLoader;

/**
 * Receives the template ads a loader made and their events.
 */
public interface FeedAdListener extends AdListLoader.Listener<AdData2> {
}
