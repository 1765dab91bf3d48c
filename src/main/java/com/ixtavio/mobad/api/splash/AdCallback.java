package com.ixtavio.mobad.api.splash;

import com.ixtavio.mobad.banner.AdPresenter;

/**
 * Receives a splash ad's events: ready after a delay, loaded, failed, dismissed.
 */
public interface AdCallback extends AdPresenter.Listener {
    void onReady(long delay);

    void onLoaded(String event);

    void onFailed(int code, String message);

    void onDismiss();
}
