package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.entry.AdFacade;

/**
 * Creating the splash ad starts its fetch: the SDK's splash (splash/ActivitySplashAd), reached
 * through AdFacade.
 */
public class SplashAd {
    private final Activity activity;
    private final String posId;
    private ISplashAdListener listener;
    private ActivitySplashAd ad;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        AdFacade facade = MobAdManager.getInstance().facade();
        AdRequest.Builder request = new AdRequest.Builder().setSlotId(posId).setShowTopContainer(params != null && params.showPreLoadPage);
        if (params != null && params.fetchTimeout > 0) request.setTimeout(params.fetchTimeout);
        ad = facade == null ? null : facade.createActivityFullScreenAd(activity, posId, new AdCallback() {
            @Override
            public void onAdShow(String data) {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdShow(data);
            }

            @Override
            public void onAdClick() {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdClick();
            }

            @Override
            public void onTick() {
            }

            @Override
            public void onAction(String action) {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdClick();
            }

            @Override
            public void onReady(long delay) {
            }

            @Override
            public void onLoaded(String event) {
            }

            @Override
            public void onSuccess() {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdShow();
            }

            @Override
            public void onFailed(int code, String message) {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdFailed(code, message);
            }

            @Override
            public void onDismiss() {
                if (SplashAd.this.listener != null) SplashAd.this.listener.onAdDismissed();
            }
        }, request.build());
        if (ad != null) {
            ad.load();
        } else {
            SdkNotReady.post(() -> {
                if (this.listener != null) this.listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.msg());
            });
        }
    }

    public void destroyAd() {
        listener = null;
        if (ad != null) ad.release();
    }
}
