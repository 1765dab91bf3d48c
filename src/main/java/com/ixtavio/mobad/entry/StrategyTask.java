package com.ixtavio.mobad.entry;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.BaseAd;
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
import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

/**
 * The mediation for one request: it asks the strategy's providers in the strategy's order for
 * the ad, each with the position the strategy gives it, and returns the first ad made.
 */
public class StrategyTask implements AdConfig2 {
    private final LoaderConfig strategy;
    private final List<StrategyManager.StrategyItem> items;
    private final StrategyManager.StrategyItem picked;
    private final long requestTime;
    private final ProviderRegistry registry;

    public StrategyTask(LoaderConfig strategy, List<StrategyManager.StrategyItem> items,
            StrategyManager.StrategyItem picked, long requestTime, ProviderRegistry registry) {
        this.strategy = strategy;
        this.items = items;
        this.picked = picked;
        this.requestTime = requestTime;
        this.registry = registry;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getTimeout() {
        return strategy.timeout;
    }

    private interface Maker<T> {
        T make(AdConfig2 provider, String token);
    }

    private <T> T firstAd(Maker<T> maker) {
        for (StrategyManager.StrategyItem item : strategy.order(items, picked)) {
            AdConfig2 provider = registry != null ? registry.getProvider(item.type) : null;
            if (provider == null) {
                continue;
            }
            T ad = maker.make(provider, item.posId);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The providers are initialised by the registry.
     */
    @Override
    public void init(Context context, String appId, String appKey, String extendedParameters, boolean isDebug) {
    }

    @Override
    public AdConfigResult checkSupport(Context context) {
        return new AdConfigResult(registry != null && registry.hasMainProvider(), "");
    }

    /**
     * The providers belong to the registry, which releases them.
     */
    @Override
    public void release() {
    }

    @Override
    public FullScreenAd createSplashAd(final Context context, final String slotId, String adToken,
            final AdRequest adRequest, final AdCallback adCallback) {
        return firstAd((provider, token) -> provider.createSplashAd(context, slotId, token, adRequest, adCallback));
    }

    @Override
    public ActivitySplashAd createActivitySplashAd(final Activity activity, final String slotId, String adToken,
            final AdRequest adRequest, final AdCallback adCallback) {
        return firstAd((provider, token) -> provider.createActivitySplashAd(activity, slotId, token, adRequest, adCallback));
    }

    @Override
    public BannerAd createBannerAd(final Activity activity, final String slotId, String adToken, final boolean autoRefresh,
            final BannerAdListener adListener) {
        return firstAd((provider, token) -> provider.createBannerAd(activity, slotId, token, autoRefresh, adListener));
    }

    @Override
    public InterstitialAd2 createInterstitialAd(final Activity activity, final String slotId, String adToken,
            final InterstitialAdListener adListener) {
        return firstAd((provider, token) -> provider.createInterstitialAd(activity, slotId, token, adListener));
    }

    @Override
    public InterstitialVideoAd createInterstitialVideoAd(final Activity activity, final String slotId, String adToken,
            final boolean autoPlay, final InterstitialVideoAdListener adListener) {
        return firstAd((provider, token) -> provider.createInterstitialVideoAd(activity, slotId, token, autoPlay, adListener));
    }

    @Override
    public BaseAd createNativeAd(final Context context, final String slotId, String adToken, final AdFactory adFactory) {
        return firstAd((provider, token) -> provider.createNativeAd(context, slotId, token, adFactory));
    }

    @Override
    public BannerAdView createNativeTemplateAd(final Context context, final String slotId, String adToken,
            final int videoSoundVisible, final int needDownloadConfirm, final FeedAdListener feedAdListener) {
        return firstAd((provider, token) -> provider.createNativeTemplateAd(context, slotId, token, videoSoundVisible,
                needDownloadConfirm, feedAdListener));
    }

    @Override
    public BannerAd2 createExpressAd(final Context context, final ExpressAdParams expressAdParams, final String slotId,
            String adToken, final AdLoadListener adLoadListener) {
        return firstAd((provider, token) -> provider.createExpressAd(context, expressAdParams, slotId, token, adLoadListener));
    }

    @Override
    public com.ixtavio.mobad.api.unified.DrawAd createUnifiedAd(final Context context, final String slotId, String adToken,
            final boolean isBidding, final RewardAdListener adListener) {
        return firstAd((provider, token) -> provider.createUnifiedAd(context, slotId, token, isBidding, adListener));
    }
}
