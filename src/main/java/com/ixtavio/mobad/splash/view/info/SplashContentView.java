package com.ixtavio.mobad.splash.view.info;

import android.view.View;

import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;

/**
 * The content part of a splash (image, info card, end card or interactive video): its view, the
 * listener its clicks go to, and releasing it.
 */
public interface SplashContentView {
    View getView();

    void setCallback(SplashViewConfig callback);

    void release();
}
