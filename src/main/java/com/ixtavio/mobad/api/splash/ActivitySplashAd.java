package com.ixtavio.mobad.api.splash;

import android.view.View;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.BaseAd;

/**
 * A splash ad shown over an activity.
 */
public interface ActivitySplashAd extends BaseAd, AdEntity2 {
    View getView();
}
