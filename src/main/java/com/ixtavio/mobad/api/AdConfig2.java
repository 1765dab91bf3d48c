package com.ixtavio.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.unified.DrawAd;

/**
 * An ad provider the mediation registers by type: it checks that it can run, is initialised with
 * the position the strategy gives it, makes one ad object per format and is released on exit. A
 * provider returns null for a format it does not serve.
 */
public interface AdConfig2 {

    void init(Context context, String appId, String appKey, String extendedParameters, boolean isDebug);

    AdConfigResult checkSupport(Context context);

    void release();

    FullScreenAd createSplashAd(Context context, String slotId, String adToken, AdRequest adRequest, AdCallback adCallback);

    ActivitySplashAd createActivitySplashAd(Activity activity, String slotId, String adToken, AdRequest adRequest,
            AdCallback adCallback);

    BannerAd createBannerAd(Activity activity, String slotId, String adToken, boolean autoRefresh,
            BannerAdListener adListener);

    InterstitialAd2 createInterstitialAd(Activity activity, String slotId, String adToken,
            InterstitialAdListener adListener);

    InterstitialVideoAd createInterstitialVideoAd(Activity activity, String slotId, String adToken, boolean autoPlay,
            InterstitialVideoAdListener adListener);

    BaseAd createNativeAd(Context context, String slotId, String adToken, AdFactory adFactory);

    BannerAdView createNativeTemplateAd(Context context, String slotId, String adToken, int videoSoundVisible,
            int needDownloadConfirm, FeedAdListener feedAdListener);

    BannerAd2 createExpressAd(Context context, ExpressAdParams expressAdParams, String slotId, String adToken,
            AdLoadListener adLoadListener);

    DrawAd createUnifiedAd(Context context, String slotId, String adToken, boolean isBidding,
            RewardAdListener adListener);

    /**
     * Whether a provider can run, and why not.
     */
    class AdConfigResult {
        public final boolean success;
        public final String message;

        public AdConfigResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
