package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

public class NativeAd {
    private final Context context;
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        SdkNotReady.post(() -> listener.onAdFailed(new NativeAdError(SdkNotReady.CODE, SdkNotReady.MSG)));
    }
}
