package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        SdkNotReady.post(() -> {
            if (listener != null) listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.MSG);
        });
    }

    /** Nothing loaded, nothing to show. */
    public void showAd() {
    }
}
