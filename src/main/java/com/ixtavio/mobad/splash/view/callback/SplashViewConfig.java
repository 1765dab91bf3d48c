package com.ixtavio.mobad.splash.view.callback;

import android.view.View;

/**
 * What the splash's parts report to the splash view: clicks, the skip and mute buttons, and the
 * view's attachment and visibility.
 */
public interface SplashViewConfig extends SplashViewCallback {
    void onSkipClick(View view, int[] position);

    void onMuteClick();

    void onVisibilityChanged(boolean visible);

    void onAttached();

    void onDetached();
}
