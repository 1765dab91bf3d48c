package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Creating the splash ad starts its fetch.
 */
public class SplashAd {
    private final Activity activity;
    private final String posId;
    private ISplashAdListener listener;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        SdkNotReady.post(() -> {
            if (this.listener != null) this.listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.MSG);
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
