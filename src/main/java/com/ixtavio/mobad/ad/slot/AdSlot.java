package com.ixtavio.mobad.ad.slot;

/**
 * A mediation loader of view ads that takes the size of the space the ad is shown in.
 */
public interface AdSlot<T> {
    void updateSize(int width, int height);
}
