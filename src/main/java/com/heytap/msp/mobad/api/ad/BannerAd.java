package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    /** No ad view until the SDK is ready. */
    public View getAdView() {
        return null;
    }

    public void loadAd() {
        SdkNotReady.post(() -> {
            if (listener != null) listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.MSG);
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
