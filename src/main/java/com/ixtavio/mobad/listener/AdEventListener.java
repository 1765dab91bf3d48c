package com.ixtavio.mobad.listener;

/**
 * Receives the extra events of a shown ad, such as the reward countdown's tips.
 */
public interface AdEventListener {
    void onEvent(Object... args);
}
