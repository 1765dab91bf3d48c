package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.model.data.AdError2;

import java.util.List;

/**
 * Receives the express ads a loader made and their events.
 */
public interface AdLoadListener {
    void onLoaded(List<AdResult> results);

    void onAdShow(AdResult result);

    void onAdClick(AdResult result);

    void onAdClose(AdResult result);

    void onAdDismiss(AdResult result);

    void onAdError(AdError2 error, AdResult result);
}
