/*
 * Connects the TTVfSdk ad SDK to the app's AdConfig2 interface. init builds a TTVfConfig, starts
 * SDK initialisation on a background executor and stores the SDK's manager. Each create method
 * returns null while that manager is unset. Otherwise it wraps a fresh native loader from the
 * manager in a format-specific ad class. checkSupport probes two content providers under the host
 * package once and caches the answer, and log tags and messages are built by the $ helper.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;

import com.bykv.vk.openvk.LocationProvider;
import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.device.ProviderChecker;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.NativeAd;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;

/**
 * 穿山甲sdk适配工厂类
 *
 */
public class TtAdapterFactory implements com.ixtavio.mobad.api.AdConfig2 {

    /**
     * Table of character codes read by $(int,int,int); each entry in a requested range is XOR-ed
     * with a key to form a log tag or message.
     */
    private static short[] $ = {};

    /**
     * Each timeout is 600 * 1000 = 600000 ms, ten minutes.
     */
    private final int REWARD_TIME_OUT = 600 * 1000;
    private final int EXPRESS_TIME_OUT = 600 * 1000;
    private final int DRAW_TIME_OUT = 600 * 1000;

    /**
     * Set by init; every create method checks it and returns null while it is still null.
     */
    private TTVfManager ttManager;
    private String channelId;
    /**
     * Result of the first checkSupport call, returned unchanged on later calls for the life of
     * this factory.
     */
    private AdConfigResult cachedStatus;

    /**
     * Builds a string of length i2 - i1 whose k-th char is $[i1 + k] XOR i3, so $(15, 26, key)
     * gives 11 chars; i2 below i1 or a range past the table's end throws.
     */
    private static String $(int i1, int i2, int i3) {
        char[] cs = new char[i2 - i1];
        for (int i4 = 0; i4 < i2 - i1; i4++) {
            cs[i4] = (char) ($[i1 + i4] ^ i3);
        }
        return new String(cs);
    }

    @Override
    public BannerAd createBannerAd(Activity activity, String appId, String adPlace, boolean videoSoundEnable, BannerAdListener adListener) {
        Logger.debug($(15, 26, 8411), $(0, 15, 2246) + adPlace);
        if (ttManager == null) {
            return null;
        }
        // A new native loader bound to this activity is created on each call, so ads do not share
        // loaders.
        return new ExpressBannerAd(activity, appId, adPlace, ttManager.createVfNative(activity), videoSoundEnable, adListener);
    }

    @Override
    public AdConfigResult checkSupport(Context context) throws IllegalStateException {
        if (cachedStatus != null) {
            return cachedStatus;
        }
        String providerPrefix = $(26, 36, 5017);
        // The provider URI is prefix + host package name + suffix; the second provider is probed
        // only when the first is present, and whichever is missing decides the reason text.
        if (!ProviderChecker.isProviderAvailable(context, Uri.parse(providerPrefix + context.getPackageName() + $(36, 52, 2840)))) {
            cachedStatus = new AdConfigResult(false, $(52, 141, 5176));
        } else if (!ProviderChecker.isProviderAvailable(context, Uri.parse(providerPrefix + context.getPackageName() + $(141, 156, 1064)))) {
            cachedStatus = new AdConfigResult(false, $(156, 235, 2281));
        } else {
            // Supported results carry an empty reason string.
            cachedStatus = new AdConfigResult(true, "");
        }
        return cachedStatus;
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Activity activity, String appId, String adPlace, InterstitialAdListener adListener) {
        Logger.debug($(256, 267, 6624), $(235, 256, 3558) + adPlace);
        if (ttManager == null) {
            return null;
        }
        return new ExpressInteractionAd(activity, appId, adPlace, EXPRESS_TIME_OUT, ttManager.createVfNative(activity), adListener);
    }

    @Override
    public InterstitialVideoAd createInterstitialVideoAd(Activity activity, String appId, String adPlace, boolean videoSoundEnable, InterstitialVideoAdListener adListener) {
        Logger.debug($(293, 304, 6388), $(267, 293, 8111) + adPlace);
        if (ttManager == null) {
            return null;
        }
        // The loader is built from the application context rather than the activity.
        return new FullScreenVideoAd(activity, appId, adPlace, videoSoundEnable, EXPRESS_TIME_OUT, ttManager.createVfNative(activity.getApplicationContext()), adListener);
    }

    @Override
    public NativeAd createNativeAd(Context context, String appId, String adPlace, final AdFactory adFactory) {
        // This adapter offers no native ad; callers always get null here.
        return null;
    }

    @Override
    public BannerAdView createNativeTemplateAd(Context context, String appId, String adPlace, int adWidth, int adHeight, FeedAdListener feedAdListener) {
        Logger.debug($(354, 365, 2910), $(304, 332, 828) + adPlace + $(332, 344, 2304) + adHeight + $(344, 354, 7631) +adWidth);
        if (ttManager == null) return null;
        // Both sizes must be positive, e.g. height 0 with width 300 falls through to null.
        if (adHeight > 0 && (adWidth > 0)) {
            return new VfListLoader(context, appId, adPlace, ttManager.createVfNative(context), adHeight, adWidth, null, feedAdListener);
        }
        return null;
    }

    @Override
    public BannerAd2 createExpressAd(Context context, ExpressAdParams config, String appId, String codeId, AdLoadListener adListener) {
        // Express ads are not offered by this adapter; callers always get null.
        return null;
    }

    @Override
    public DrawAd createUnifiedAd(Context context, String appId, String adPlace, boolean videoSoundEnable, RewardAdListener adListener) {
        String tag = $(394, 405, 7871);
        // Logging runs before the null check, so a null manager or context is still recorded.
        Logger.debug(tag, $(365, 391, 2134) + adPlace + $(391, 393, 2968) + ttManager + $(393, 394, 818) + context);
        if (ttManager == null || context == null) {
            return null;
        }

        // Rewarded video also requires TTAdHelper.isTransActivityUsable; when it is false the call
        // logs and returns null.
        if (!TTAdHelper.isTransActivityUsable(context)) {
            Logger.info(tag, $(405, 438, 7847));
            return null;
        }

        // DRAW_TIME_OUT is passed and the loader uses the application context.
        return new RewardVideoVrAd(context, appId, adPlace, videoSoundEnable, DRAW_TIME_OUT, ttManager.createVfNative(context.getApplicationContext()), adListener);
    }

    @Override
    public FullScreenAd createSplashAd(Context context, String appId, String adPlace, AdRequest adRequest, AdCallback adCallback) {
        Logger.debug($(454, 465, 5626), $(438, 453, 8283) + adPlace + $(453, 454, 6287) + ttManager);
        if (ttManager == null) {
            return null;
        }
        // Orientation is read from the context once, when the splash ad is created.
        return new TTSplashAdapter(context, appId, adPlace, isPortrait(context), adRequest, ttManager.createVfNative(context), adCallback);
    }

    @Override
    public ActivitySplashAd createActivitySplashAd(Activity activity, String appId, String adPlace, AdRequest adRequest, AdCallback adCallback) {
        Logger.debug($(481, 492, 3521), $(465, 480, 5219) + adPlace + $(480, 481, 6527) + ttManager);
        if (ttManager == null) {
            return null;
        }
        return new TTSplashAdapter(activity, appId, adPlace, isPortrait(activity), adRequest, ttManager.createVfNative(activity), adCallback);
    }

    @Override
    public void init(Context app, String appId, String appName, String channelId, boolean isDebug) {
        String tag = $(492, 503, 8922);
        // Repeated init calls only log and return, so a later appId or channelId is ignored.
        if (null != ttManager) {
            Logger.info(tag, $(503, 524, 606));
            return;
        }
        Logger.info(tag, $(524, 535, 2452) + appId);
        // Start time for the elapsed-milliseconds value logged by the success callback.
        final long startTime = SystemClock.elapsedRealtime();
        // Notifications are allowed, pages are not shown over the lock screen, TextureView is off,
        // and multi-process support is on.
        final TTVfConfig config = new TTVfConfig.Builder().appId(appId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(isDebug)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        // The SDK is told not to use location itself; any coordinates come only
                        // from getTTLocation below.
                        return false;
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        final double[] coordinates = LocationHelper.getInstance().getCoordinates();
                        // Coordinates of exactly (0, 0) are treated as having no fix, and null is
                        // returned.
                        if (coordinates[0] == 0 && coordinates[1] == 0) {
                            return null;
                        }
                        return new LocationProvider() {
                            @Override
                            public double getLatitude() {
                                // Values are read from the array captured when getTTLocation ran,
                                // not fetched again.
                                return coordinates[0];
                            }

                            @Override
                            public double getLongitude() {
                                return coordinates[1];
                            }
                        };
                    }
                }).build();
        // SDK initialisation is handed to an executor, so init returns before it completes.
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                TTVfSdk.init(app, config, new TTVfSdk.InitCallback() {
                    // This callback has its own table and decoder, separate from the factory's.
                    private static short[] $ = {};

                    private static String $(int i1, int i2, int i3) {
                        char[] cs = new char[i2 - i1];
                        for (int i4 = 0; i4 < i2 - i1; i4++) {
                            cs[i4] = (char) ($[i1 + i4] ^ i3);
                        }
                        return new String(cs);
                    }

                    @Override
                    public void success() {
                        // Logs TTVfSdk.isInitSuccess() and the milliseconds since startTime.
                        Logger.debug($(49, 60, 23488), $(32, 41, 22979) +  TTVfSdk.isInitSuccess() +  $(41, 49, 17404) + (SystemClock.elapsedRealtime() - startTime));
                    }

                    @Override
                    public void fail(int ev, String msg) {
                        // A failure is only logged with its code and message; ttManager stays set
                        // and nothing retries.
                        Logger.debug($(21, 32, -8437), $(0, 14, -12433) +  ev + $(14, 21, -13391) + msg);
                    }
                });
            }
        });
        // The manager is fetched right after scheduling, so create calls can run while SDK
        // initialisation is still pending.
        ttManager = TTVfSdk.getVfManager();
        this.channelId = channelId;
    }

    /**
     * Nothing is released; ttManager and the cached status remain set.
     */
    @Override
    public void release() {
    }

    private static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
