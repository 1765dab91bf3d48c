package com.ixtavio.mobad.exposure.monitor;

/**
 * What the choice popup over an ad reports: the code of the choice made, or that it went away
 * without one (close tells whether the ad should close).
 */
public interface ExposureCallback {
    void onExposureEvent(int event);

    void onExposureStateChanged(boolean close);
}
