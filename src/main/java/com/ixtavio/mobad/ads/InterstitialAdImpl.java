package com.ixtavio.mobad.ads;

import android.content.Context;

import com.ixtavio.mobad.SdkConfig;
import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The content engine's interstitial (strategy type 5): made for the strategy's slot, it asks
 * AdRequester for the slot's ads at once and keeps the views and the server token it gets back.
 */
public class InterstitialAdImpl implements InterstitialAd2 {
    private final List<BaseAd> ads = new ArrayList<>();
    private String token;

    public InterstitialAdImpl(Context context, String appId, String slotId, String posId, String subPosId, String packageName,
                              int versionCode, String versionName, SdkConfig sdkConfig, InterstitialAdListener listener) {
        AdRequester.getInstance().loadAd(context, posId, slotId, subPosId, appId, 0, packageName, versionName, 0, null,
                new AdRequester.Callback2() {
                    @Override
                    public void onError(int code, String message) {
                        if (listener != null) {
                            listener.onFailed(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(List<BaseAd> list, String serverToken) {
                        synchronized (ads) {
                            ads.clear();
                            if (list != null) {
                                ads.addAll(list);
                            }
                        }
                        token = serverToken;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }
}
