/*
 * Exposes the ad SDK's public entry points. Each create or load method passes its arguments
 * straight to the AdManager singleton and returns what it builds, and the init methods start the
 * SDK or shut it down. Startup goes through initSdkInternal, which checks the input, the Android
 * API level, plugin state and two content providers in turn, and reports the first failure through
 * the optional AdCallback. It then gives AdService lazily caching identifier and config providers
 * before initialising AdManager. Log text, messages and URI parts come from decrypt, which
 * rebuilds strings from a static short table.
 */
package com.ixtavio.mobad.entry;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.nearx.tapplugin.pluginapi.PluginApi;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.context.global.ContextInjector;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.SystemUtils;
import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.cmn.config.ConfigSwitch;
import com.ixtavio.cmn.device.ProviderChecker;
import com.ixtavio.mobad.api.AdCallback;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.MultiAdListener;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.base.utils.IdentifierUtils;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

/**
 * 广告sdk提供给外部的接口封装
 */
public class AdFacade {

    /**
     * Delegates to AdManager.loadRewardVideoAd and returns its BannerAd unchanged; the method
     * names on the two sides differ, so check the AdManager target before changing either.
     */
    public BannerAd createNativeAd(Activity activity, String posId, BannerAdListener bannerAdListener) {
        return AdManager.getInstance().loadRewardVideoAd(activity, posId, bannerAdListener);
    }

    /**
     * Forwards to AdManager.createBannerAd; subPosId is passed through as given.
     */
    public InterstitialAd2 createInterstitialAd(Context context, String posId, String subPosId, InterstitialAdListener listener) {
        return AdManager.getInstance().createBannerAd(context, posId, subPosId, listener);
    }

    /**
     * Activity-bound variant that goes to AdManager.loadInterstitialAdBasic rather than the
     * Context-based path above.
     */
    public InterstitialAd2 createActivityInterstitialAd(Activity activity, String posId, InterstitialAdListener interstitialAdListener) {
        return AdManager.getInstance().loadInterstitialAdBasic(activity, posId, interstitialAdListener);
    }

    /**
     * Returns the InterstitialVideoAd built by AdManager.loadInterstitialAd for this activity and
     * position.
     */
    public InterstitialVideoAd createNativeTemplateAd(Activity activity, String posId, InterstitialVideoAdListener interstitialVideoAdListener) {
        return AdManager.getInstance().loadInterstitialAd(activity, posId, interstitialVideoAdListener);
    }

    /**
     * count is handed to AdManager.createTemplateAd without any range check here, so zero or
     * negative values reach AdManager as they are.
     */
    public BaseAd createBannerAd(Context context, String posId, int count, MultiAdListener multiAdListener) {
        return AdManager.getInstance().createTemplateAd(context, posId, count, multiAdListener);
    }

    /**
     * Overload of the same AdManager.createTemplateAd, taking an AdFactory instead of a count and
     * listener.
     */
    public BaseAd createBannerAdWithParams(Context context, String posId, AdFactory adFactory) {
        return AdManager.getInstance().createTemplateAd(context, posId, adFactory);
    }
    
    /**
     * Result comes from AdManager.loadDrawAd and is returned typed as BannerAdView.
     */
    public BannerAdView createFeedAd(Context context, String posId, FeedAdListener feedAdListener) {
        return AdManager.getInstance().loadDrawAd(context, posId, feedAdListener);
    }

    /**
     * Forwards the ExpressAdParams and listener to AdManager.loadNativeAd.
     */
    public BannerAd2 createDrawAd(Context context, String posId, ExpressAdParams expressAdParams, AdLoadListener adLoadListener) {
        return AdManager.getInstance().loadNativeAd(context, posId, expressAdParams, adLoadListener);
    }

    /**
     * Returns the DrawAd that AdManager.loadRewardAd produces.
     */
    public DrawAd createRewardAd(Context context, String posId, RewardAdListener rewardAdListener) {
        return AdManager.getInstance().loadRewardAd(context, posId, rewardAdListener);
    }

    /**
     * Context-based full-screen entry; uses the splash package's AdCallback, not the init
     * AdCallback imported at the top.
     */
    public FullScreenAd createFullScreenAd(Context context, String posId, com.ixtavio.mobad.api.splash.AdCallback adCallback, AdRequest adRequest) {
        return AdManager.getInstance().loadFeedAd(context, posId, adCallback, adRequest);
    }

    /**
     * Activity-based counterpart of createFullScreenAd, delegating to
     * AdManager.loadFeedAdInActivity.
     */
    public ActivitySplashAd createActivityFullScreenAd(Activity activity, String posId, com.ixtavio.mobad.api.splash.AdCallback adCallback, AdRequest adRequest) {
        return AdManager.getInstance().loadFeedAdInActivity(activity, posId, adCallback, adRequest);
    }

    /**
     * Tears the SDK down instead of starting it: AdService is released, the AdManager bound to the
     * helper's context is destroyed, and AdServiceHelper state is cleared. A null context only
     * logs and leaves everything running.
     */
    public void init(Context context) {
        if (context == null) {
            Logger.d("", decrypt(0, 22, 5252));
            return;
        }
        // AdService goes first, then AdManager.destroy, which still needs
        // AdServiceHelper.getContext; clearing the helper before that call would lose the context
        // it resolves.
        AdService.release();
        AdManager.destroy(AdServiceHelper.getContext(context));
        AdServiceHelper.clear();
    }
    
    /**
     * 初始化sdk，不回调初始化结果
     */
    public void initSdk(Context context, String appId, int debugFlag) {
        // Same as initSdkWithCallback with no callback, so failures are dropped silently.
        initSdkWithCallback(context, appId, debugFlag, (AdCallback) null);
    }

    /**
     * 初始化sdk
     *
     * @param callback sdk初始化回调
     */
    public void initSdkWithCallback(final Context context, String appId, int debugFlag, final AdCallback callback) {
        // Fixed defaults: synchronous (async false), iAC true and crash recording off.
        initSdkInternal(context, appId, false, true, debugFlag, callback, false);

    }

    /**
     * Every failure path calls onFail at most once and returns before AdService is touched, except
     * the two checks after AdService.init, which fail after AdService has already been
     * initialised. On success onSuccess runs directly inside this call. A null callback just
     * suppresses reporting.
     */
    public void initSdkInternal(Context context, String appId, boolean async, boolean iAC, int debugFlag, AdCallback callback, boolean enableRecordCrash) {
        // Empty or null appId is rejected up front because the AdIdProvider below returns appId
        // verbatim as the ad id.
        if(context == null || StringUtils.isNullOrEmpty(appId)) {
            if(callback != null) {
                callback.onFail(decrypt(386, 411, 1472));
            }
            return;
        }
        // In plugin mode the minimum API level is 21; otherwise only the check below applies, so
        // 19 or 20 passes outside plugin mode, for example.
        if (PluginApi.sPluginMode) {
            if (SystemUtils.getSdkVersion() < 21) {
                if(callback != null) {
                    String desc = decrypt(22, 79, 4004);
                    callback.onFail(desc);
                }
                return;
            }
        }
        if (SystemUtils.getSdkVersion() < 19) {
            if (callback != null) {
                callback.onFail(decrypt(79, 136, 6077));
            }
            return;
        }
        // The same prefix is reused for both provider URIs. The first URI appends the global
        // provider's authority, and the second is built from the host package name plus a fixed
        // suffix. Both providers must be resolvable or init stops with a specific message.
        String authorityPrefix = decrypt(136, 146, 158);
        String authority = authorityPrefix + MobAdGlobalProvider.getAuthority(context);
        if (!ProviderChecker.isProviderAvailable(context, Uri.parse(authority))) {
            if (callback != null) {
                callback.onFail(decrypt(146, 241, 5051));
            }
            return;
        }
        String uriAuthority = authorityPrefix + context.getPackageName() + decrypt(241, 257, 1710);
        if (!ProviderChecker.isProviderAvailable(context, Uri.parse(uriAuthority))) {
            if (callback != null) {
                callback.onFail(decrypt(257, 349, 9289));
            }
            return;
        }
        // Plugin mode without a plugin context is a hard failure. Outside plugin mode, a non-null
        // plugin context still wins over the caller's context.
        Context tempContext = context;
        Context pluginContext = PluginApi.sPluginContext;
        if (PluginApi.sPluginMode && pluginContext == null) {
            if(callback != null) {
                callback.onFail(decrypt(349, 365, 7046));
            }
            return;
        }
        if (pluginContext != null) {
            tempContext = pluginContext;
        }
        // The chosen context is injected globally and attached to AdServiceHelper together with
        // the caller's original context, before any provider is created.
        ContextInjector.inject(tempContext);
        AdServiceHelper.attach(tempContext, context);
        // The provider callbacks use the caller's context captured here, not tempContext, even
        // when a plugin context is active.
        DeviceInfoManager.ImeiProvider imeiProvider = new DeviceInfoManager.ImeiProvider() {
            
            private String imei;
            private String imeiSign;
            private Boolean imeiSupport;

            @Override
            public String getDeviceId() {
                // Values are cached after the first non-empty read. An empty or null result is
                // fetched again on every call, because isEmpty treats both as missing.
                if (TextUtils.isEmpty(imei)) {
                    imei = IdentifierUtils.getId(context);
                }
                return imei;
            }

            @Override
            public String getImeiValue() {
                if (TextUtils.isEmpty(imeiSign)) {
                    imeiSign = IdentifierUtils.getSign();
                }
                return imeiSign;
            }

            @Override
            public boolean isImeiSupported() {
                // The Boolean stays null until first use; after that even a false result is cached
                // and never re-queried until refresh.
                if (imeiSupport == null) {
                    imeiSupport = IdentifierUtils.isSupported(context);
                }
                return imeiSupport;
            }

            // Re-reads all three values unconditionally, overwriting the caches, including with
            // empty results.
            @Override
            public void refresh() {
                imei = IdentifierUtils.getId(context);
                imeiSign = IdentifierUtils.getSign();
                imeiSupport = IdentifierUtils.isSupported(context);
            }
        };
        // Same lazy caching as the IMEI provider above and backed by the same IdentifierUtils
        // calls, so both providers report the same id, sign and support flag.
        DeviceInfoManager.OaidProvider oaidProvider = new DeviceInfoManager.OaidProvider() {
            
            private String oaid;
            private String oaidSign;
            private Boolean oaidSupport;
            @Override
            public boolean isOaidSupported() {
                if (oaidSupport == null) {
                    oaidSupport = IdentifierUtils.isSupported(context);
                }
                return oaidSupport;
            }
            
            @Override
            public String getOaidSign() {
                if (TextUtils.isEmpty(oaidSign)) {
                    oaidSign = IdentifierUtils.getSign();
                }
                return oaidSign;
            }
            
            @Override
            public String getOaid() {
                if (TextUtils.isEmpty(oaid)) {
                    oaid = IdentifierUtils.getId(context);
                }
                return oaid;
            }
            
            @Override
            public void refresh() {
                oaid = IdentifierUtils.getId(context);
                oaidSign = IdentifierUtils.getSign();
                oaidSupport = IdentifierUtils.isSupported(context);
            }
        };
        // Supplies app identity: the appId passed to init, the host package name and its version
        // name.
        DeviceInfoManager.AdIdProvider adIdProvider = new DeviceInfoManager.AdIdProvider() {

            private String packageName;
            private String versionName;
            private int versionCode = -1;

            @Override
            public String getAdId() {
                return appId;
            }

            @Override
            public String getAdToken() {
                // The package name is cached on first call; the version name below is looked up
                // through PackageUtils for that same package.
                if (TextUtils.isEmpty(packageName)) {
                    packageName = context.getPackageName();
                }
                return packageName;
            }

            @Override
            public String getAdSerial() {
                if (TextUtils.isEmpty(versionName)) {
                    versionName = PackageUtils.getVersionName(context, context.getPackageName());
                }
                return versionName;
            }
        };
        // Static config values: SDK build number, a fixed string from AdUtils, and debugFlag
        // unchanged.
        DeviceInfoManager.ConfigProvider configProvider = new DeviceInfoManager.ConfigProvider() {

            @Override
            public int getConfigVersion() {
                return AdUtils.getSdkBuild();
            }

            @Override
            public String getConfigName() {
                return AdUtils.getFixedString();
            }

            @Override
            public int getConfigFlag() {
                return debugFlag;
            }
            
        };
        // AdService is initialised before AdManager. AdManager takes the debug flag as its channel
        // and debug switch; with iAC off only the own provider is registered.
        AdService.init(tempContext, async, iAC, enableRecordCrash, imeiProvider, oaidProvider, adIdProvider, configProvider);
        // The fourth argument is true for any non-zero debugFlag; for example, 2 gives true.
        AdManager.getInstance().initSdk(context, appId, debugFlag, debugFlag != 0, !iAC);
        // Only when the config switch is on is AdManager's init result checked; its message goes
        // both to the log and to onFail.
        if (ConfigSwitch.isEnabled()) {
            AdConfig2.AdConfigResult initResult = AdManager.getInstance().getInitResult();
            if (!initResult.success) {
                Logger.d(decrypt(365, 377, 4448), initResult.message);
                if (callback != null) {
                    callback.onFail(initResult.message);
                }
                return;
            }
        }
        // Final gate independent of the switch: onSuccess fires only if AdManager reports itself
        // initialised.
        if (!AdManager.getInstance().isInitialized()) {
            if (callback != null) {
                callback.onFail(decrypt(377, 386, 7859));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Exposes every flag of initSdkInternal but no callback, so the outcome can only be seen
     * through isSdkReady.
     */
    public void initSdkWithFlags(Context context, String appId, boolean async, boolean iAC, int debugFlag, boolean enableRecordCrash) {
        initSdkInternal(context, appId, async, iAC, debugFlag, null, enableRecordCrash); 
    }

    /**
     * 判断sdk是否可用
     */
    public boolean isSdkReady() {
        // Reads readiness from the AdService singleton, which is set up during initSdkInternal.
        return AdService.getInstance().isReady();
    }

    /**
     * Delegates to AdManager.loadFeedAdWithActivity, a different target from
     * createActivityFullScreenAd.
     */
    public ActivitySplashAd loadRewardFullScreenAd(Activity activity, String posId, com.ixtavio.mobad.api.splash.AdCallback adCallback, AdRequest adRequest) {
        return AdManager.getInstance().loadFeedAdWithActivity(activity, posId, adCallback, adRequest);
    }
    
    /**
     * 加密字段区域：
     */
    private static short[] encryptedStrings = new short[]{5345, 5372, 5357, 5360, 5284, 5363, 5357, 5360, 5356, 5284, 5354, 5361, 5352, 5352,
            5284, 5351, 5355, 5354, 5360, 5345, 5372, 5360, 4045, 4042, 4045, 4048, 3972, 4055, 4032, 4047, 3972, 4034,
            4037, 4045, 4040, 4033, 4032, 3973, 3972, 4055, 4032, 4047, 3972, 4042, 4043, 4048, 3972, 4055, 4049, 4052,
            4052, 4043, 4054, 4048, 3972, 4037, 4042, 4032, 4054, 4043, 4045, 4032, 3972, 4055, 4032, 4047, 3972, 4050,
            4033, 4054, 4055, 4045, 4043, 4042, 3972, 3992, 3972, 3990, 3989, 6100, 6099, 6100, 6089, 6045, 6094, 6105,
            6102, 6045, 6107, 6108, 6100, 6097, 6104, 6105, 6044, 6045, 6094, 6105, 6102, 6045, 6099, 6098, 6089, 6045,
            6094, 6088, 6093, 6093, 6098, 6095, 6089, 6045, 6108, 6099, 6105, 6095, 6098, 6100, 6105, 6045, 6094, 6105,
            6102, 6045, 6091, 6104, 6095, 6094, 6100, 6098, 6099, 6045, 6017, 6045, 6028, 6020, 253, 241, 240, 234, 251,
            240, 234, 164, 177, 177, 5074, 5077, 5074, 5071, 5019, 5064, 5087, 5072, 5019, 5085, 5082, 5074, 5079, 5086,
            5087, 5018, 5019, 5080, 5076, 5078, 5013, 5076, 5067, 5076, 5064, 5013, 5078, 5076, 5081, 5082, 5087, 5013,
            5067, 5065, 5076, 5069, 5074, 5087, 5086, 5065, 5013, 5110, 5076, 5081, 5114, 5087, 5116, 5079, 5076, 5081,
            5082, 5079, 5099, 5065, 5076, 5069, 5074, 5087, 5086, 5065, 5019, 5087, 5076, 5077, 5020, 5071, 5019, 5085,
            5074, 5077, 5087, 5019, 5074, 5077, 5019, 5114, 5077, 5087, 5065, 5076, 5074, 5087, 5110, 5082, 5077, 5074,
            5085, 5086, 5064, 5071, 5013, 5059, 5078, 5079, 5013, 1664, 1763, 1729, 1740, 1768, 1735, 1730, 1739, 1790,
            1756, 1729, 1752, 1735, 1738, 1739, 1756, 9248, 9255, 9248, 9277, 9321, 9274, 9261, 9250, 9321, 9263, 9256,
            9248, 9253, 9260, 9261, 9320, 9321, 9258, 9254, 9252, 9319, 9249, 9260, 9264, 9277, 9256, 9273, 9319, 9252,
            9274, 9273, 9319, 9252, 9254, 9259, 9256, 9261, 9319, 9256, 9273, 9248, 9319, 9220, 9254, 9259, 9231, 9248,
            9253, 9260, 9241, 9275, 9254, 9279, 9248, 9261, 9260, 9275, 9321, 9261, 9254, 9255, 9326, 9277, 9321, 9263,
            9248, 9255, 9261, 9321, 9248, 9255, 9321, 9224, 9255, 9261, 9275, 9254, 9248, 9261, 9220, 9256, 9255, 9248,
            9263, 9260, 9274, 9277, 9319, 9265, 9252, 9253, 9319, 7151, 7144, 7151, 7154, 7078, 7157, 7138, 7149, 7078,
            7136, 7143, 7151, 7146, 7139, 7138, 7079, 4397, 4367, 4354, 4385, 4356, 4397, 4353, 4366, 4353, 4359, 4357,
            4370, 7898, 7901, 7898, 7879, 7827, 7893, 7890, 7898, 7903, 1443, 1455, 1454, 1460, 1445, 1464, 1460, 1504,
            1455, 1458, 1504, 1441, 1456, 1456, 1417, 1444, 1504, 1449, 1459, 1504, 1454, 1461, 1452, 1452, 1518};

    /**
     * Rebuilds a string from the static short table: it reads entries i to i2 - 1 and XORs each
     * with i3 to produce one char. For example, decrypt(0, 22, 5252) yields 22 chars from entries
     * 0 to 21. The calls in this class use back-to-back ranges (0-22, 22-79, and so on up to
     * 386-411), so editing the table shifts every later string.
     */
    private static String decrypt(int i, int i2, int i3) {
        // i2 equal to i gives an empty string; i2 below i throws NegativeArraySizeException.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            // Indexing past the table's end throws ArrayIndexOutOfBoundsException; the char cast
            // keeps only the low 16 bits of the XOR result.
            cArr[i4] = (char) (encryptedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

}
