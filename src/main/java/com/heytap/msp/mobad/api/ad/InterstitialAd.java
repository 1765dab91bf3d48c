package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.ixtavio.mobad.ad.ActivityAd;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.entry.AdFacade;

/** The SDK's own interstitial (interstitial/InterstitialAdImpl), reached through AdFacade. */
public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private InterstitialAd2 ad;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdFacade facade = MobAdManager.getInstance().facade();
        ad = facade == null ? null : facade.createActivityInterstitialAd(activity, posId, new InterstitialAdListener() {
            @Override
            public void onAdShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onReady(long time) {
            }

            @Override
            public void onLoaded(String data) {
            }

            @Override
            public void onSuccess() {
                if (listener != null) listener.onAdReady();
            }

            @Override
            public void onFailed(int code, String message) {
                if (listener != null) listener.onAdFailed(code, message);
            }

            @Override
            public void onDismiss() {
                if (listener != null) listener.onAdClose();
            }
        });
        if (ad instanceof ActivityAd) {
            ((ActivityAd) ad).load();
        } else {
            SdkNotReady.post(() -> {
                if (listener != null) listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.msg());
            });
        }
    }

    public void showAd() {
        if (ad instanceof ActivityAd) ((ActivityAd) ad).load(activity);
    }
}
