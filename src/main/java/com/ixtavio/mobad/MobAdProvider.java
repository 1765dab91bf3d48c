/*
 * Builds each kind of ad object (splash, banner, interstitial, interstitial video, feed, native,
 * native template, express and unified) once `init` has set the provider up. The constructor
 * registers the action handler and web view config with `ServiceRegistry`. `init` checks its
 * arguments and `checkSupport`, then stores the context and starts an `SdkInitializer` once,
 * guarded by an `AtomicBoolean`. Every create method returns null until a context is stored, and
 * also returns null when that ad kind's feature flag is off. `release` destroys the initializer
 * and clears the state so `init` can run again. Permission names, the provider URI and messages
 * are rebuilt at run time by `decrypt` from slices of one shared short array.
 */
package com.ixtavio.mobad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.device.PermissionChecker;
import com.ixtavio.cmn.device.ProviderChecker;
import com.ixtavio.mobad.cmn.jump.WebViewConfig;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.ad.AdListener;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.nativead.MultiAdListener;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.service.ServiceRegistry;
import com.ixtavio.mobad.ad.flow.InterstitialAdController;
import com.ixtavio.mobad.interstitial.InterstitialAdImpl;
import com.ixtavio.mobad.loader.AdLoader;
import com.ixtavio.mobad.ad3.AdRequestLoader;
import com.ixtavio.mobad.ad3.FeedAdLoader;
import com.ixtavio.mobad.ad3.NativeTemplateAdImpl;
import com.ixtavio.mobad.loader.ActivityLauncher;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.splash.SplashAd2;

import java.util.concurrent.atomic.AtomicBoolean;

public class MobAdProvider implements AdConfig2
{
    // Declared before the static block, which decrypts from it
    private static short[] encryptedChars = new short[]{3527, 3528, 3522, 3540, 3529, 3535, 3522, 3464,
            3542, 3523, 3540, 3531, 3535, 3541, 3541, 3535, 3529, 3528, 3464, 3567, 3560, 3570, 3555, 3572,
            3560, 3555, 3570, 7444, 7451, 7441, 7431, 7450, 7452, 7441, 7515, 7429, 7440, 7431, 7448,
            7452, 7430, 7430, 7452, 7450, 7451, 7515, 7476, 7478, 7478, 7472, 7462, 7462, 7466, 7458,
            7484, 7475, 7484, 7466, 7462, 7457, 7476, 7457, 7472, 7570, 7581, 7575, 7553, 7580, 7578,
            7575, 7645, 7555, 7574, 7553, 7582, 7578, 7552, 7552, 7578, 7580, 7581, 7645, 7602, 7600,
            7600, 7606, 7584, 7584, 7596, 7613, 7606, 7591, 7588, 7612, 7585, 7608, 7596, 7584, 7591, 7602,
            7591, 7606, 4213, 4218, 4208, 4198, 4219, 4221, 4208, 4154, 4196, 4209, 4198, 4217, 4221, 4199,
            4199, 4221, 4219, 4218, 4154, 4165, 4161, 4177, 4166, 4173, 4171, 4181, 4184, 4184, 4171, 4164,
            4181, 4183, 4191, 4181, 4179, 4177, 4167, 8489, 8510, 8497, 8570, 8500, 8501, 8494, 8570,
            8489, 8495, 8490, 8490, 8501, 8488, 8494, 8570, 8507, 8500, 8510, 8488, 8501, 8499, 8510, 8570,
            8489, 8510, 8497, 8570, 8492, 8511, 8488, 8489, 8499, 8501, 8500, 8570, 8550, 8555, 8547, 8570, 8564,
            2550, 2557, 2556, 2485, 2534, 2482, 2554, 2547, 2532, 2551, 2482, 2529, 2557, 2559, 2551, 2482, 2556,
            2551, 2551, 2550, 2482, 2556, 2557, 2528, 2559, 2547, 2558, 2482, 2530, 2551, 2528, 2559, 2555, 2529,
            2529, 2555, 2557, 2556, 2492, 3415, 3419, 3418, 3392, 3409, 3418, 3392, 3342, 3355, 3355, 53, 86, 116,
            121, 93, 114, 119, 126, 75, 105, 116, 109, 114, 127, 126, 105, 1503, 1491, 1489, 1426, 1492, 1497, 1477,
            1480, 1501, 1484, 1426, 1489, 1487, 1484, 1426, 1489, 1491, 1502, 1501, 1496, 1426, 1501, 1484, 1493, 1426,
            1521, 1491, 1502, 1530, 1493, 1488, 1497, 1516, 1486, 1491, 1482, 1493, 1496, 1497, 1486, 1436, 1496, 1491,
            1490, 1435, 1480, 1436, 1498, 1493, 1490, 1496, 1436, 1493, 1490, 1436, 1533, 1490, 1496, 1486, 1491, 1493,
            1496, 1521, 1501, 1490, 1493, 1498, 1497, 1487, 1480, 1426, 1476, 1489, 1488, 1426, 8277, 8274, 8277, 8264,
            8220, 8286, 8265, 8264, 8220, 8282, 8285, 8277, 8272, 3074, 3077, 3074, 3103, 3147, 3100, 3074, 3103, 3075,
            3147, 3077, 3102, 3079, 3079, 3147, 3080, 3076, 3077, 3103, 3086, 3077, 3103, 3147, 3076, 3097, 3147, 3082,
            3099, 3099, 3106, 3087, 3147};

    /**
     * Handed to the interstitial, interstitial video and unified ad objects; the other ad kinds do
     * not receive it.
     */
    protected ActivityLauncher adConfigHelper;
    /**
     * Set once in the constructor and passed to `ServiceRegistry` and to every ad object this
     * class creates.
     */
    protected final AdActionHandler adParams;
    private Context context;
    private String appId;
    private String appKey;
    private boolean isDebug;
    private SdkInitializer initializer;

    /**
     * Flipped by `compareAndSet` in `init`, so only one call does the setup until `release` sets
     * it back to false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Filled once when the class loads, with three entries on a legacy OS and four otherwise, and
     * checked as a group in `checkSupport`.
     */
    private static String[] requiredPermissions;
    static
    {
        boolean legacyOs = AdUtils.isLegacyOs();
        // Each call XORs its own contiguous slice of `encryptedChars` with its own key; the slices
        // here are 0–27, 27–63, 63–102 and 102–139. Editing the array means shifting every range
        // that follows.
        String firstPermission = decrypt(0, 27, 3494);
        String secondPermission = decrypt(27, 63, 7541);
        String thirdPermission = decrypt(63, 102, 7667);

        if (legacyOs)
        {
            // On a legacy OS the fourth slice is never decoded, so the array holds one fewer
            // entry.
            requiredPermissions = new String[]{thirdPermission, secondPermission, firstPermission};
        }
        else
        {
            String fourthPermission = decrypt(102, 139, 4116);
            requiredPermissions = new String[]{thirdPermission, secondPermission, firstPermission, fourthPermission};
        }
    }

    /**
     * Registration with the `ServiceRegistry` singleton happens at construction, before `init`.
     * The services are therefore wired even while `isReady` is still false.
     */
    protected MobAdProvider(ActivityLauncher activityLauncher, AdActionHandler actionHandler, WebViewConfig webViewConfig)
    {
        adConfigHelper = activityLauncher;
        adParams = actionHandler;
        ServiceRegistry.getInstance().init(actionHandler, webViewConfig);
    }

    @Override
    public FullScreenAd createSplashAd(Context context, String slotId, String adToken, AdRequest adRequest, AdCallback adCallback)
    {
        // `context` is null until `init` succeeds, so callers must be ready for a null result
        // before setup and after `release`.
        if (!isReady())
        {
            return null;
        }
        // The flag is read on each call, after the readiness check, so a disabled ad kind also
        // yields null.
        if (AdFeatureFlags.splashEnabled)
        {
            return new SplashAd2(context, adToken, adParams, adCallback, adRequest);
        }
        return null;
    }

    @Override
    public ActivitySplashAd createActivitySplashAd(Activity activity, String slotId, String adToken, AdRequest adRequest, AdCallback adCallback)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.splashEnabled)
        {
            // Written fully qualified because the simple name `ActivitySplashAd` already refers to
            // the imported api interface.
            return new com.ixtavio.mobad.splash.ActivitySplashAd(activity, adToken, adParams, adCallback, adRequest);
        }
        return null;
    }

    @Override
    public BannerAd createBannerAd(Activity activity, String slotId, String adToken, boolean autoRefresh, BannerAdListener adListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.bannerEnabled)
        {
            // The banner is built by the `ad` package's `InterstitialAd2` with the `autoRefresh`
            // flag. It is fully qualified because the api `InterstitialAd2` is imported under the
            // same simple name.
            return new com.ixtavio.mobad.ad.InterstitialAd2(activity, adToken, autoRefresh, adParams, adListener);
        }
        return null;
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Activity activity, String slotId, String adToken, InterstitialAdListener adListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.interstitialEnabled)
        {
            return new InterstitialAdImpl(activity, adToken, adParams, adListener, adConfigHelper);
        }
        return null;
    }

    @Override
    public InterstitialVideoAd createInterstitialVideoAd(Activity activity, String slotId, String adToken, boolean autoPlay, InterstitialVideoAdListener adListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.interstitialEnabled)
        {
            return new InterstitialAdController(activity, adToken, adParams, adConfigHelper, adListener);
        }
        return null;
    }

    /**
     * The context is first passed through `AdServiceHelper.getContext`. `num` goes to the loader
     * unchanged.
     */
    public AdListener createFeedAd(Context context, String slotId, String adToken, int num, MultiAdListener feedAdListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.nativeEnabled)
        {
            // Same loader class as `createNativeAd`, but this constructor takes `num` and a
            // `MultiAdListener` instead of an `AdFactory`.
            return new AdRequestLoader(AdServiceHelper.getContext(context), adToken, num, adParams, feedAdListener);
        }
        return null;
    }

    @Override
    public AdListener createNativeAd(Context context, String slotId, String adToken, AdFactory adFactory)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.nativeEnabled)
        {
            return new AdRequestLoader(AdServiceHelper.getContext(context), adToken, adParams, adFactory);
        }
        return null;
    }

    @Override
    public BannerAdView createNativeTemplateAd(Context context, String slotId, String adToken, int videoSoundVisible, int needDownloadConfirm, FeedAdListener feedAdListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.nativeEnabled)
        {
            return new NativeTemplateAdImpl(AdServiceHelper.getContext(context), adToken, adParams, feedAdListener);
        }
        return null;
    }

    @Override
    public BannerAd2 createExpressAd(Context context, ExpressAdParams expressAdParams, String slotId, String adToken, AdLoadListener adLoadListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.nativeEnabled)
        {
            return new FeedAdLoader(AdServiceHelper.getContext(context), adToken, expressAdParams, adParams, adLoadListener);
        }
        return null;
    }

    @Override
    public DrawAd createUnifiedAd(Context context, String slotId, String adToken, boolean isBidding, RewardAdListener adListener)
    {
        if (!isReady())
        {
            return null;
        }
        if (AdFeatureFlags.unifiedEnabled)
        {
            return new AdLoader(AdServiceHelper.getContext(context), adToken, adParams, adConfigHelper, adListener);
        }
        return null;
    }

    @Override
    public AdConfigResult checkSupport(Context context)
    {
        // The three checks run in order and the first that fails decides the message. For example,
        // below KitKat the result is false with the `decrypt(139, 180)` text, and permissions are
        // never checked.
        if (AdUtils.isKitKatOrAbove())
        {
            if (PermissionChecker.hasPermissions(context, requiredPermissions))
            {
                // The URI is a decoded prefix, then the host app's package name, then a decoded
                // suffix. The provider looked up is therefore specific to the calling app.
                Uri uri = Uri.parse(decrypt( 219, 229, 3380)
                                + context.getPackageName() + decrypt(229, 245, 27));
                if (ProviderChecker.isProviderAvailable(context, uri))
                {
                    // Success carries an empty message; only failures carry text.
                    return new AdConfigResult(true, "");
                }
                return new AdConfigResult(false, decrypt(245, 320, 1468));
            }
            return new AdConfigResult(false, decrypt(180, 219, 2450));
        }
        return new AdConfigResult(false, decrypt(139, 180, 8538));
    }

    @Override
    public void init(Context context, String appId, String appKey, String extendedParameters, boolean isDebug)
    {
        String errMsg = "";
        // A null context or an empty `appId` leaves all state untouched and only logs, so
        // `isReady` stays false.
        if (context != null && !TextUtils.isEmpty(appId))
        {
            // Runs the full `checkSupport` again. A device that fails it never gets a context
            // stored, so every create method keeps returning null.
            if (checkSupport(context).success)
            {
                // A second `init` before `release` is silently ignored and keeps the first call's
                // `appId`, key and debug flag.
                if (this.initialized.compareAndSet(false, true))
                {
                    this.context = context;
                    this.appId = appId;
                    this.appKey = appKey;
                    this.isDebug = isDebug;
                    this.initializer = new SdkInitializer();
                    // `initialize` runs before `startIfEligible` on the same new initializer.
                    this.initializer.initialize(context, appId);
                    this.initializer.startIfEligible();
                }
            }
            else
            {
                errMsg = decrypt(320, 333, 8252);
                Logger.debug("", errMsg);

            }
        }
        else
        {
            errMsg = decrypt(333, 365, 3179);
            Logger.debug("", errMsg);
        }
    }

    /**
     * Readiness depends only on `context`, which is set only inside `init`'s guarded block and
     * cleared by `release`.
     */
    protected boolean isReady()
    {
        return context != null;
    }

    @Override
    public void release()
    {
        // Reads the field once into a local, so the null check and the `destroy` call act on the
        // same instance.
        SdkInitializer initializer = this.initializer;
        if (initializer != null)
        {
            initializer.destroy();
        }
        // Cleared so that isReady turns false and a later init starts afresh.
        this.initializer = null;
        this.context = null;
        // Reset last, after the context is cleared, so a following `init` can pass `compareAndSet`
        // and rebuild everything.
        this.initialized.set(false);
    }

    // XORs the slice [start, end) of encryptedChars with the key
    private static String decrypt(int start, int end, int keycode)
    {
        // The result has `end - start` chars, each the short at that offset XORed with `keycode`
        // and narrowed to a char. `start == end` gives an empty string. An `end` beyond the array
        // length throws `ArrayIndexOutOfBoundsException`.
        char[] cryptData = new char[end-start];
        for (int i = 0; i < (end - start); ++i)
        {
            cryptData[i] =(char)(encryptedChars[start + i] ^ keycode);
        }
        return new String(cryptData);
    }

}
