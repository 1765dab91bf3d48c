package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.ixtavio.mobad.ad.ActivityAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.entry.AdFacade;

/** The SDK's reward video (ad/flow/InterstitialAdController), reached through AdFacade. */
public class RewardVideoAd {
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private InterstitialVideoAd ad;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        AdFacade facade = MobAdManager.getInstance().facade();
        ad = facade == null || !(context instanceof Activity) ? null : facade.createNativeTemplateAd((Activity) context, posId, new InterstitialVideoAdListener() {
            @Override
            public void onAdShow() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick(System.currentTimeMillis());
            }

            @Override
            public void onAdClose() {
                listener.onVideoPlayClose(System.currentTimeMillis());
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoPlayComplete();
                listener.onReward();
            }

            @Override
            public void onReady(long time) {
            }

            @Override
            public void onLoaded(String data) {
            }

            @Override
            public void onSuccess() {
                listener.onAdSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onAdFailed(code, message);
            }

            @Override
            public void onDismiss() {
                listener.onVideoPlayClose(System.currentTimeMillis());
            }
        });
        if (ad instanceof ActivityAd) {
            if (params != null && params.fetchTimeout > 0) ((ActivityAd) ad).load((int) params.fetchTimeout);
            else ((ActivityAd) ad).load();
        } else {
            SdkNotReady.post(() -> listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.msg()));
        }
    }

    public void showAd() {
        if (ad instanceof ActivityAd && context instanceof Activity) ((ActivityAd) ad).load((Activity) context);
    }
}
