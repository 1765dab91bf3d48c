package com.ixtavio.mobad.api.nativead;

import com.ixtavio.mobad.model.data.AdError2;

import java.util.List;

/**
 * Receives the native ads a loader made.
 */
public interface AdFactory {
    /**
     * Takes a loader's results when its caller gave no receiver.
     */
    AdFactory EMPTY = new AdFactory() {
        @Override
        public void onLoad(List<AdItem> items) {
        }

        @Override
        public void onError(AdError2 error) {
        }
    };

    void onLoad(List<AdItem> items);

    void onError(AdError2 error);
}
