package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.banner.AdLoaderPlugin;

/**
 * Receives the express ads a loader made and their events.
 */
public interface AdLoadListener extends AdLoaderPlugin.Listener<AdResult> {
}
