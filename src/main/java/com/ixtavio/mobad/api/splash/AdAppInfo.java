package com.ixtavio.mobad.api.splash;

import android.view.View;

/**
 * The app's own bottom view under a splash ad.
 */
public interface AdAppInfo {
    View getView();
}
