package com.ixtavio.mobad.ad.view;

/**
 * Interaction style of a template: plain, shake (accelerometer), fading or shine.
 */
public enum SplashMode {
    NORMAL,
    SHAKE,
    FADING,
    SHINE
}
