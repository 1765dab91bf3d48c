package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.entry.AdFacade;

/** The SDK's own banner (ad/InterstitialAd2), reached through AdFacade. */
public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private com.ixtavio.mobad.api.banner.BannerAd ad;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return ad instanceof BannerAdBase ? ((BannerAdBase) ad).getAdView() : null;
    }

    public void loadAd() {
        AdFacade facade = MobAdManager.getInstance().facade();
        ad = facade == null ? null : facade.createNativeAd(activity, posId, new BannerAdListener() {
            @Override
            public void onAdShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (listener != null) listener.onAdClick();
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
        if (ad instanceof AdEntity2) {
            ((AdEntity2) ad).load();
        } else {
            SdkNotReady.post(() -> {
                if (listener != null) listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.msg());
            });
        }
    }

    public void destroyAd() {
        listener = null;
        if (ad instanceof AdEntity2) ((AdEntity2) ad).release();
    }
}
