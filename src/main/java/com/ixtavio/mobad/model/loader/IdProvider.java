package com.ixtavio.mobad.model.loader;

import com.ixtavio.mobad.model.data.AdData;

/**
 * A loader that, once its ads are ready, is started to prepare their materials.
 */
public interface IdProvider {
    void start();

    /**
     * Load progress of a loader: ready (ads chosen), failed (no ads), error (materials failed),
     * completed (materials ready).
     */
    interface Listener {
        void onReady();

        void onFailed(AdData adData);

        void onError(AdData adData);

        void onCompleted(AdData adData);
    }
}
