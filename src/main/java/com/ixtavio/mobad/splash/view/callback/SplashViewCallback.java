package com.ixtavio.mobad.splash.view.callback;

import android.view.View;

import com.ixtavio.mobad.cmn.report.ClickType;

/**
 * A click on a part of the splash, with the touch position and the part's click type.
 */
public interface SplashViewCallback {
    void onAdClick(View view, int[] position, ClickType type);
}
