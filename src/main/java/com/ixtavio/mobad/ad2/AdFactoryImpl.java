/*
 * Builds ad objects for one ad network behind the AdConfig2 interface, wrapping its SDK manager.
 * init must succeed before any create method will return an object: each checks the shared
 * initialized flag, logs, and then builds a Gdt-backed ad or returns null when that flag is unset
 * or the Context or Activity is null. The appId and channelId saved by init, plus the fixed
 * timeouts, are handed to the ad constructors. checkSupport works separately, probing a content
 * provider derived from the host package and caching the answer. Log text and the provider URI are
 * rebuilt at runtime from ENCODED through decrypt.
 */
package com.ixtavio.mobad.ad2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.device.ProviderChecker;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.nativead.NativeAd;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广点通广告工厂
 */
public class AdFactoryImpl implements AdConfig2 {

    // 异或编码的字符串数据
    private static short[] ENCODED = {739, 754, 741, 737, 756, 741, 706, 737, 750, 750, 741, 754, 705, 740, 698, 3614, 3613,
            3597, 3608, 3645, 3610, 3627, 3644, 3640, 3629, 3638, 3627, 2125, 2140, 2123, 2127, 2138, 2123, 2156, 2127,
            2112, 2112, 2123, 2140, 2159, 2122, 2062, 2124, 2139, 2138, 2062, 2112, 2113, 2138, 2062, 2119, 2112, 2119,
            2138, 5837, 5852, 5835, 5839, 5850, 5835, 5868, 5839, 5824, 5824, 5835, 5852, 5871, 5834, 5774, 5836, 5851,
            5850, 5774, 5837, 5825, 5824, 5850, 5835, 5846, 5850, 5774, 5831, 5853, 5774, 5824, 5851, 5826, 5826, 3645,
            3633, 3632, 3626, 3643, 3632, 3626, 3684, 3697, 3697, 8887, 8958, 8957, 8941, 8887, 8959, 8944, 8949, 8956,
            8937, 8939, 8950, 8943, 8944, 8957, 8956, 8939, 2059, 2050, 2064, 2115, 2061, 2060, 2071, 2115, 2048, 2060,
            2061, 2053, 2058, 2052, 2115, 2067, 2065, 2060, 2069, 2058, 2055, 2054, 2065, 2115, 2058, 2061, 2115, 2062,
            2050, 2061, 2058, 2053, 2054, 2064, 2071, 2137, 2115, 2125, 2052, 2055, 2071, 2125, 2053, 2058, 2063, 2054,
            2067, 2065, 2060, 2069, 2058, 2055, 2054, 2065, 4176, 4161, 4182, 4178, 4167, 4182, 4218, 4189, 4167, 4182,
            4161, 4160, 4167, 4186, 4167, 4186, 4178, 4191, 4210, 4183, 4105, 105, 106, 122, 111, 74, 109, 92, 75, 79,
            90, 65, 92, 4500, 4485, 4498, 4502, 4483, 4498, 4542, 4505, 4483, 4498, 4485, 4484, 4483, 4510, 4483, 4510,
            4502, 4507, 4534, 4499, 4567, 4501, 4482, 4483, 4567, 4505, 4504, 4483, 4567, 4510, 4505, 4510, 4483, 2341,
            2356, 2339, 2343, 2354, 2339, 2319, 2344, 2354, 2339, 2356, 2357, 2354, 2351, 2354, 2351, 2343, 2346, 2311,
            2338, 2406, 2406, 2340, 2355, 2354, 2406, 2341, 2345, 2344, 2354, 2339, 2366, 2354, 2406, 2351, 2357, 2406,
            2344, 2355, 2346, 2346, 3751, 3766, 3745, 3749, 3760, 3745, 3722, 3749, 3760, 3757, 3762, 3745, 3717, 3744,
            3762, 3749, 3754, 3751, 3745, 3717, 3744, 3838, 3797, 3798, 3782, 3795, 3830, 3793, 3808, 3831, 3827, 3814,
            3837, 3808, 6052, 6069, 6050, 6054, 6067, 6050, 6025, 6054, 6067, 6062, 6065, 6050, 6022, 6051, 6065, 6054,
            6057, 6052, 6050, 6022, 6051, 6119, 6053, 6066, 6067, 6119, 6057, 6056, 6067, 6119, 6062, 6057, 6062, 6067,
            6182, 6199, 6176, 6180, 6193, 6176, 6155, 6180, 6193, 6188, 6195, 6176, 6148, 6177, 6195, 6180, 6187, 6182,
            6176, 6148, 6177, 6245, 6183, 6192, 6193, 6245, 6182, 6186, 6187, 6193, 6176, 6205, 6193, 6245, 6188, 6198,
            6245, 6187, 6192, 6185, 6185, 562, 547, 564, 560, 549, 564, 543, 560, 549, 568, 551, 564, 517, 564, 572,
            545, 573, 564, 549, 528, 565, 619, 9305, 9306, 9290, 9311, 9338, 9309, 9324, 9339, 9343, 9322, 9329, 9324,
            5689, 5672, 5695, 5691, 5678, 5695, 5652, 5691, 5678, 5683, 5676, 5695, 5646, 5695, 5687, 5674, 5686, 5695,
            5678, 5659, 5694, 5754, 5688, 5679, 5678, 5754, 5684, 5685, 5678, 5754, 5683, 5684, 5683, 5678, 475, 458,
            477, 473, 460, 477, 502, 473, 460, 465, 462, 477, 492, 477, 469, 456, 468, 477, 460, 505, 476, 408, 474,
            461, 460, 408, 475, 471, 470, 460, 477, 448, 460, 408, 465, 459, 408, 470, 461, 468, 468, 6146, 6163, 6148,
            6144, 6165, 6148, 6195, 6148, 6166, 6144, 6163, 6149, 6199, 6152, 6149, 6148, 6158, 6176, 6149, 6235, 603,
            600, 584, 605, 632, 607, 622, 633, 637, 616, 627, 622, 3178, 3195, 3180, 3176, 3197, 3180, 3163, 3180, 3198,
            3176, 3195, 3181, 3167, 3168, 3181, 3180, 3174, 3144, 3181, 3113, 3179, 3196, 3197, 3113, 3175, 3174, 3197,
            3113, 3168, 3175, 3168, 3197, 8083, 8066, 8085, 8081, 8068, 8085, 8144, 8066, 8085, 8071, 8081, 8066, 8084,
            8144, 8070, 8089, 8084, 8085, 8095, 8144, 8082, 8069, 8068, 8144, 8083, 8095, 8094, 8068, 8085, 8072, 8068,
            8144, 8089, 8067, 8144, 8094, 8069, 8092, 8092, 8829, 8812, 8827, 8831, 8810, 8827, 8781, 8814, 8818, 8831,
            8813, 8822, 8799, 8826, 8740, 3128, 3131, 3115, 3134, 3099, 3132, 3085, 3098, 3102, 3083, 3088, 3085, 246,
            231, 240, 244, 225, 240, 198, 229, 249, 244, 230, 253, 212, 241, 181, 247, 224, 225, 181, 251, 250, 225,
            181, 252, 251, 252, 225, 2734, 2751, 2728, 2732, 2745, 2728, 2718, 2749, 2721, 2732, 2750, 2725, 2700, 2729,
            2797, 2735, 2744, 2745, 2797, 2734, 2722, 2723, 2745, 2728, 2741, 2745, 2797, 2724, 2750, 2797, 2723, 2744,
            2721, 2721, 9343, 9326, 9337, 9341, 9320, 9337, 9295, 9324, 9328, 9341, 9327, 9332, 9309, 9336, 9254, 9203,
            9200, 9184, 9205, 9168, 9207, 9158, 9169, 9173, 9152, 9179, 9158, 1798, 1815, 1792, 1796, 1809, 1792, 1846,
            1813, 1801, 1796, 1814, 1805, 1828, 1793, 1861, 1799, 1808, 1809, 1861, 1803, 1802, 1809, 1861, 1804, 1803,
            1804, 1809, 977, 960, 983, 979, 966, 983, 993, 962, 990, 979, 961, 986, 1011, 982, 914, 976, 967, 966, 914,
            977, 989, 988, 966, 983, 970, 966, 914, 987, 961, 914, 988, 967, 990, 990, 952, 959, 952, 933, 1009, 944,
            929, 929, 920, 949, 1003, 2877, 2878, 2862, 2875, 2846, 2873, 2824, 2847, 2843, 2830, 2837, 2824};

    /**
     * Starts empty and is only set inside a successful init, so ads created earlier would never
     * see a real id; create methods refuse anyway while initialized is false.
     */
    private String appId = "";
    /**
     * Set from init's otherKey and passed only to NativeUnifiedAdLoader.
     */
    private String channelId;
    /**
     * Guards init so only the first caller with a non-empty appId runs SDK setup; create methods
     * read it to refuse work before that.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Cached result of checkSupport; null means the provider has not been probed yet.
     */
    private AdConfigResult availability;

    private int feedTimeout = 10 * 60 * 1000;
    /**
     * Each timeout is 10 * 60 * 1000 = 600,000 ms, which is ten minutes. The interstitial and draw
     * values are passed to InterstitialAd2 and GdtDrawAd.
     */
    private int interstitialTimeout = 10 * 60 * 1000;
    private int drawTimeout = 10 * 60 * 1000;

    // 按区间取出编码数据并与密钥异或还原字符串
    private static String decrypt(int start, int end, int key) {
        // Each output char is ENCODED[start + i] XOR key for i in [start, end), so end - start
        // chars come back, for example 15 for the range 0 to 15.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Does nothing, so initialized, appId and the cached availability all stay as they are after
     * release.
     */
    @Override
    public void release() {

    }

    @Override
    public AdConfigResult checkSupport(Context context) {
        // Once computed, the result is reused for the life of this object and the provider is
        // never queried again.
        if (availability != null) {
            return availability;
        }
        // The URI is the package name of the passed Context with a fixed prefix and suffix around
        // it, so the probe is specific to the host app.
        Uri providerUri = Uri.parse(decrypt(88, 98, 3678) + context.getPackageName() + decrypt(98, 115, 8857));
        if (!ProviderChecker.isProviderAvailable(context, providerUri)) {
            availability = new AdConfigResult(false, decrypt(115, 169, 2147));
        } else {
            availability = new AdConfigResult(true, "");
        }
        return availability;
    }

    /**
     * appSecret and isDebug do not affect anything here; only appId and otherKey are kept.
     */
    @Override
    public void init(Context context, String appId, String appSecret, String otherKey, boolean isDebug) {
        // compareAndSet lets exactly one caller switch the flag from false to true, so concurrent
        // or repeated calls skip setup.
        if (initialized.compareAndSet(false, true)) {
            String msg = decrypt(773, 784, 977) + appId;
            Logger.debug(decrypt(784, 796, 2938), msg);
            this.appId = appId;
            this.channelId = otherKey;
            if (!TextUtils.isEmpty(this.appId)) {
                GDTADManager.getInstance().initWith(context, appId);
            } else {
                // An empty or null appId undoes the claim on the flag, so a later init with a real
                // id can still run SDK setup.
                initialized.set(false);
            }
        }
    }

    @Override
    public FullScreenAd createSplashAd(Context context, String posId, String unitId, AdRequest request, AdCallback callback) {
        String msg = decrypt(597, 612, 8734) + unitId;
        String tag = decrypt(612, 624, 3199);
        Logger.debug(tag, msg);
        // Returns null rather than throwing, so callers must null-check every create result.
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(624, 651, 149));
            return null;
        }
        if (context != null) {
            return new GdtFullScreenAd(context, this.appId, posId, unitId, request, callback);
        } else {
            Logger.debug(tag, decrypt(651, 685, 2765));
            return null;
        }
    }

    /**
     * isMute is not forwarded; the draw ad gets drawTimeout instead.
     */
    @Override
    public DrawAd createUnifiedAd(Context context, String posId, String unitId, boolean isMute, RewardAdListener listener) {
        String msg = decrypt(494, 514, 6241) + unitId;
        String tag = decrypt(514, 526, 540);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(526, 558, 3081));
            return null;
        }
        if (context != null) {
            // drawTimeout is the ten-minute value set on the field above.
            return new GdtDrawAd(context, this.appId, posId, unitId, drawTimeout, listener);
        } else {
            Logger.debug(tag, decrypt(558, 597, 8176));
            return null;
        }
    }

    /**
     * The ExpressAdParams object is passed through unchanged to GdtBannerAd.
     */
    @Override
    public BannerAd2 createExpressAd(Context context, ExpressAdParams config, String posId, String unitId, AdLoadListener listener) {
        String msg = decrypt(385, 407, 593) + unitId;
        String tag = decrypt(407, 419, 9246);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(419, 453, 5722));
            return null;
        }
        if (context != null) {
            return new GdtBannerAd(context, config, this.appId, posId, unitId, listener);
        } else {
            Logger.debug(tag, decrypt(453, 494, 440));
            return null;
        }
    }

    /**
     * Same flow as createSplashAd, but takes an Activity and hands it to the same GdtFullScreenAd
     * type.
     */
    @Override
    public ActivitySplashAd createActivitySplashAd(Activity activity, String posId, String unitId, AdRequest request, AdCallback callback) {
        String msg = decrypt(685, 700, 9244) + unitId;
        String tag = decrypt(700, 712, 9140);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(712, 739, 1893));
            return null;
        }
        if (activity != null) {
            return new GdtFullScreenAd(activity, this.appId, posId, unitId, request, callback);
        } else {
            Logger.debug(tag, decrypt(739, 773, 946));
            return null;
        }
    }

    /**
     * Unlike the other creators, the banner path does not pass this.appId to the ad it builds.
     */
    @Override
    public BannerAd createBannerAd(Activity activity, String posId, String unitId, boolean isCache, BannerAdListener listener) {
        String msg = decrypt(0, 15, 640) + unitId;
        String tag = decrypt(15, 27, 3673);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(27, 54, 2094));
            return null;
        }
        if (activity != null) {
            // Unlike the other ad types, the splash ad gets no factory appId, only the caller's
            // posId and unitId.
            return new com.ixtavio.mobad.ad2.BannerAd2(activity, posId, unitId, isCache, listener);
        } else {
            Logger.debug(tag, decrypt(54, 88, 5806));
            return null;
        }
    }

    /**
     * width and height come from the caller; NativeUnifiedAdLoader receives them as height then
     * width, followed by channelId.
     */
    @Override
    public BannerAdView createNativeTemplateAd(Context context, String posId, String unitId, int width, int height, FeedAdListener listener) {
        String msg = decrypt(276, 298, 3780) + unitId;
        String tag = decrypt(298, 310, 3730);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(310, 344, 6087));
            return null;
        }
        if (context != null) {
            return new NativeUnifiedAdLoader(context, this.appId, posId, unitId, height, width, channelId, listener);
        } else {
            Logger.debug(tag, decrypt(344, 385, 6213));
            return null;
        }
    }

    /**
     * Always returns null, whatever the arguments or init state.
     */
    @Override
    public InterstitialVideoAd createInterstitialVideoAd(Activity activity, String posId, String unitId, boolean isMute, InterstitialVideoAdListener listener) {
        return null;
    }

    /**
     * Returns the local ad2 InterstitialAd2 type, which implements the API InterstitialAd2 named
     * in the signature.
     */
    @Override
    public InterstitialAd2 createInterstitialAd(Activity activity, String posId, String unitId, InterstitialAdListener listener) {
        String msg = decrypt(169, 190, 4147) + unitId;
        String tag = decrypt(190, 202, 46);
        Logger.debug(tag, msg);
        if (!initialized.get()) {
            Logger.debug(tag, decrypt(202, 235, 4599));
            return null;
        }
        if (activity != null) {
            // The fully qualified name picks the local class over the imported API type of the
            // same simple name.
            return new com.ixtavio.mobad.ad2.InterstitialAd2(activity, this.appId, posId, unitId, interstitialTimeout, listener);
        } else {
            Logger.debug(tag, decrypt(235, 276, 2374));
            return null;
        }
    }

    /**
     * Always returns null; adFactory is ignored.
     */
    @Override
    public NativeAd createNativeAd(Context context, String posId, String unitId, AdFactory adFactory) {
        return null;
    }

}
