package com.ixtavio.mobad.ad.view;

import android.content.Context;

/**
 * Builds the interactive hint of a template for its mode: the shake guide for SHAKE, the tap
 * button (plain, fading or shine) otherwise.
 */
public class IdProvider {

    public static SplashView createSplashView(Context context, SplashMode mode) {
        if (mode == SplashMode.SHAKE) {
            return new ShakeGuideView(context);
        }
        return new SplashButtonView(context, mode);
    }
}
