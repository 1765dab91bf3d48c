package com.bykv.vk.openvk.core.model;

import android.view.View;

/**
 * Told of a click on an ad view, by the kind of click (1 the ad, 2 its creative button).
 */
public interface ViewEventListener {
    void onViewEvent(View view, int what);
}
