package com.ixtavio.mobad.ad.slot;

import com.ixtavio.mobad.ad.AdEntity2;

/**
 * A mediation loader seen from the ads it runs: each ad reports its ready or failed load under its
 * strategy key, the loader keeps the current key (status), its priority and the ad it picked.
 */
public interface AdController<T> extends AdEntity2 {
    void notifyShown(int key);

    void reportFailure(int key, int code, String message);

    void setPriority(int key);

    int getPriority();

    T getAdObject();

    int getStatus();

    default boolean isFresh() {
        return false;
    }
}
