/*
 * Wraps an ad SDK behind the MchGGinterface calls, so callers can request banners, interstitials,
 * reward videos and a native icon ad. appInit reads slot ids and timing settings from app
 * resources and manifest meta-data into static fields. initSdk starts the SDK, and activityInit
 * stores the Activity that every display path later casts context to, so that call order must
 * hold. Banner and interstitial requests each walk a fixed chain of slots, moving on when the
 * current slot reports failure. Most ad events reach callers through the shared adCallback and
 * bannerCallback fields, while reward video and icon requests keep the caller's callback directly.
 */
package com.ralnotor.skl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.ralnotor.tm.AdCallback;
import com.ralnotor.tm.MchGGinterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Slot ids live in static fields, so every instance and every stage of the fallback chains reads
 * the same values. Views, ad objects, timers and callbacks are instance fields that belong to
 * whichever object was stored last in instance.
 */
public class ChggManager implements MchGGinterface {
    /**
     * Holds the encoded text for the outer $ helper. Each call reads a slice of this array and
     * XORs every entry with a key to rebuild one string. Nested classes declare their own $ array
     * and helper, which shadow these, so an index range used inside a nested class refers to that
     * class's local array, not to this one.
     */
    private static short[] $ = {10228, 10219, 10219, 10228, 10234, 10239, 10230, 10202, 10197, 10202, 10204, 10206,
            10185, 9410, 9437, 9437, 9410, 9420, 9417, -9218, -9231, -9221, -9235, -9232, -9226, -9221, -9295, -9218,
            -9233, -9233, -9295, -9250, -9220, -9237, -9226, -9239, -9226, -9237, -9242, -9269, -9225, -9235, -9222,
            -9218, -9221, -8805, -8819, -8822, -8822, -8803, -8810, -8820, -8775, -8805, -8820, -8815, -8818, -8815,
            -8820, -8831, -8788, -8816, -8822, -8803, -8807, -8804, -7794, -7765, -7798, -7801, -7801, -7802, -7795,
            -7774, -7789, -7798, -7756, -7806, -7791, -7795, -7798, -7795, -7804, -7760, -7797, -7796, -7788, -7795,
            -29033, -29033, -29033, -29033, -29033, -28989, -28988, -28989, -28962, -29033, -29033, -29033, 18510,
            18510, 18510, 6766, 4536, 7013, 18510, 18510, 18510, 21631, 21624, 21630, 21605, 21602, 21611, 22577, 22574,
            22574, 22577, 22561, 22591, 22574, 22574, 22583, 22586, 23490, 23517, 23517, 23490, 23506, 23503, 23532,
            23523, 23523, 23528, 23551, 23492, 23497, 30914, 30941, 30941, 30914, 30930, 30916, 30947, 30974, 30952,
            30975, 30969, 30924, 30921, 30916, 30921, 18497, 18526, 18526, 18497, 18513, 18508, 18543, 18528, 18528,
            18539, 18556, 18503, 18506, 18513, 18495, 22466, 22493, 22493, 22466, 22482, 22468, 22499, 22526, 22504,
            22527, 22521, 22476, 22473, 22468, 22473, 22482, 22460, 30948, 30971, 30971, 30948, 30964, 30973, 30946,
            30959, 30958, 30948, 30964, 30971, 30948, 30968, 30964, 30946, 30959, 23706, 23685, 23685, 23706, 23690,
            23686, 23685, 23705, 23700, 23686, 23709, 23690, 23685, 23706, 23686, 23690, 23708, 23697, 23231, 23200,
            23200, 23231, 23215, 23218, 23185, 23198, 23198, 23189, 23170, 23217, 23220, 23215, 23209, 19712, 19743,
            19743, 19712, 19760, 19726, 19723, 19760, 19726, 19743, 19743, 19750, 19723, 19797, 32431, 31712, 31743,
            31743, 31712, 31728, 31725, 31694, 31681, 31681, 31690, 31709, 31718, 31723, 31728, 31645, 20893, 20866,
            20866, 20893, 20877, 20891, 20924, 20897, 20919, 20896, 20902, 20883, 20886, 20891, 20886, 20877, 20960,
            19886, 19889, 19889, 19886, 19902, 19875, 19840, 19855, 19855, 19844, 19859, 19880, 19877, 19902, 19923,
            19902, 19920, 32350, 32321, 32321, 32350, 32334, 32344, 32383, 32354, 32372, 32355, 32357, 32336, 32341,
            32344, 32341, 32334, 32291, 32334, 32288, 17000, 17015, 17015, 17000, 16984, 16998, 16995, 16984, 17001,
            16998, 17011, 17006, 17009, 16994, 16984, 17006, 16996, 17000, 17001, 17625, 17626, 17621, 17621, 17630,
            17609, 17661, 17623, 17614, 17608, 17619, 17615, 17618, 17622, 17630, 16451, 16448, 16463, 16463, 16452,
            16467, 16491, 16486, 16501, 16456, 16460, 16452, 16830, 16830, 16830, 16865, 16866, 16877, 16877, 16870,
            16881, 16837, 16879, 16886, 16880, 16875, 16887, 16874, 16878, 16870, 16830, 16830, 16830, 16830, 16830,
            16830, 16520, 16520, 16520, 16599, 16596, 16603, 16603, 16592, 16583, 16639, 16626, 16609, 16604, 16600,
            16592, 16520, 16520, 16520, 16520, 16520, 16520, -27120, -27120, -27120, -27120, -27120, -27070, -27043,
            -27043, -27070, -27022, -27060, -27063, -27022, -27057, -27060, -27069, -27069, -27064, -27041, -27011,
            -27070, -27042, -27036, -27063, -27022, -27108, -27120, -27120, -27120, -27120, -27130, 19894, 19894, 19894,
            19894, 19894, 19940, 19963, 19963, 19940, 19924, 19946, 19951, 19924, 19945, 19946, 19941, 19941, 19950,
            19961, 19931, 19940, 19960, 19906, 19951, 19924, 19897, 19924, 19898, 19894, 19894, 19894, 19894, 19872,
            -30243, -30270, -30257, -30258, -30268, -30252, -30245, -30268, -30248, -30252, -30270, -30257, -30287,
            -4555, -4555, -4555, -4555, -4555, -4512, -4511, -4500, -4499, -4534, -4503, -4506, -4506, -4499, -4486,
            -4555, -4555, -4555, -4555, -4573, 8824, 8824, 8749, 8748, 8737, 8736, 8715, 8740, 8753, 8748, 8755, 8736,
            8710, 8757, 8748, 8747, 8738, 8714, 8743, 8738, 8824, 680, 680, 680, 764, 763, 764, 737, 710, 753, 766,
            20867, 680, 680, 680, 4363, 4360, 4359, 4359, 4364, 4379, 4425, 4355, 4352, 4360, 4359, 4366, 4364, 4425,
            4378, 4353, 4352, 4355, 4352, 4360, 4359, 4425, 4356, 4364, 4352, 4425, 4365, 4360, 4358, 462, 465, 465,
            462, 510, 448, 453, 510, 451, 448, 463, 463, 452, 467, 497, 462, 466, 488, 453, 411, 879, 880, 880, 879,
            863, 865, 868, 863, 873, 878, 883, 869, 882, 884, 848, 879, 883, 841, 868, 826, -18405, -18428, -18428,
            -18405, -18389, -18411, -18416, -18389, -18403, -18406, -18425, -18415, -18426, -18432, -18396, -18405,
            -18425, -18371, -18416, -18389, -18363, -18354, -23778, -23807, -23807, -23778, -23762, -23792, -23787,
            -23762, -23784, -23777, -23806, -23788, -23805, -23803, -23775, -23778, -23806, -23752, -23787, -23762,
            -23741, -23762, -23744, -23733, 14528, 14555, 14556, 14532, 14589, 14546, 14535, 14554, 14533, 14550, 14494,
            14494, 14494, 14467, -31766, -31759, -31754, -31762, -31785, -31752, -31763, -31760, -31761, -31748, -31820,
            -31820, -31820, -31831};

    Context context;
    private BannerAd mBannerAd;
    View adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Both tags are rebuilt from slices of $ when the object is created. logTag is the tag passed
     * to every Log.i call in the class.
     */
    String logTag = $(0, 13, 10171);
    String TAG = $(13, 19, 9357);

    /**
     * Holds the native interstitial from showNative or showNative2, and is replaced on every call
     * to either method.
     */
    opNativeAd nativeAd;
    /**
     * Shared by showNative, showNative2, showInterstitialAd, showLastInterstitialAd and the
     * listeners of both native banner stages. The native listeners set it to null after onFailed
     * or onClose. The InterstitialAd listeners set it to null only after onAdClose.
     */
    AdCallback adCallback;
    /**
     * Set by setAdListener, including each timer refresh, which passes the current value back in.
     * The BannerAd listeners in showPortraitBannerAd and showLastBannerAd report to it.
     */
    AdCallback bannerCallback;

    RewardVideoAd mRewardVideoAd;
    Context appContext;
    /**
     * Shared by every reward video request. It is reset to false when a video loads, set to true
     * when playback completes, and passed to onClose when the player closes.
     */
    boolean videoFinished;
    String tempInsertAdid;
    /**
     * Read from a string resource in appInit. A value of 0 places new BannerAd views at the top,
     * and any other value places them at the bottom.
     */
    public int BannerAD_Y = 0;//广告Y位置
    /**
     * Filled by appInit from string resources and unchanged before that. Because these fields are
     * static, a second appInit overwrites them for every instance.
     */
    public static String oppo_ad_appId = "";
    public static String oppo_ad_splashPoId = "";
    public static String oppo_ad_bannerPosId = "";
    public static String oppo_ad_bannerPosId_1 = "";
    public static String oppo_ad_insertPosId = "";
    public static String oppo_ad_insertPosId_1 = "";
    /**
     * Read only when showNativeIcon first creates iconAd, so a later change does not reach the
     * icon ad that already exists.
     */
    public static String oppo_ad_native_icon = "";
    public static String oppo_ad_videoPosId = "";


    /**
     * The _2 ids are the second native stage of each chain, and the _2_1 ids are the final
     * BannerAd and InterstitialAd slots.
     */
    public static String oppo_ad_bannerPosId_2 = "";
    public static String oppo_ad_bannerPosId_2_1 = "";
    public static String oppo_ad_insertPosId_2 = "";
    public static String oppo_ad_insertPosId_2_1 = "";


    static boolean initOnce = false;

    /**
     * Every constructor call overwrites this field, so it refers to the most recently constructed
     * object, which may not be the one getInstance returned earlier.
     */
    public static ChggManager instance;

    public ChggManager() {
        instance = this;
    }

    /**
     * Creates an object lazily only when none exists yet; there is no locking around the check.
     * Since the constructor also assigns instance, constructing directly has the same effect on
     * later getInstance calls.
     */
    public static ChggManager getInstance() {
        if (null == instance) {
            instance = new ChggManager();
        }
        return instance;
    }

    /**
     * Written only by the thread from watchForeground, and false until that thread finds this
     * package in the process list.
     */
    boolean isForeground;

    /**
     * Starts a thread that never ends. About once a second it finds this package among the running
     * processes and sets isForeground true only for foreground or visible importance. context must be
     * set by activityInit first, and each call starts another such thread.
     */
    public void watchForeground() {
        // The one-second spacing comes from comparing timestamps in a loop that never sleeps, so
        // the thread keeps running between checks instead of blocking.
        new Thread(new Runnable() {
            // Local text table for this Runnable's own $ helper, which shadows the outer one.
            private static short[] $ = {-23490, -23492, -23509, -23498, -23511, -23498, -23509, -23514};

            @Override
            public void run() {
                long qttime = System.currentTimeMillis();

                while (true) {
                    // Skips work until at least 1000 ms have passed since qttime. qttime starts at
                    // the thread's start time, so the first check also waits one second.
                    if (System.currentTimeMillis() - qttime < 1000) {
                        continue;
                    }
                    qttime = System.currentTimeMillis();
                    // context is read on every pass, so the lookup uses the Activity most recently
                    // given to activityInit. Its package name is then matched against each running
                    // process name.
                    ActivityManager am = (ActivityManager) context.getSystemService($(0, 8, -23457));
                    List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();
                    // Only the first process whose name equals the package name is examined. If
                    // none matches, isForeground keeps its previous value.
                    for (ActivityManager.RunningAppProcessInfo running : runnings) {
                        if (running.processName.equals(context.getPackageName())) {
                            if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                isForeground = true;
                            } else {
                                isForeground = false;
                            }
                            break;
                        }
                    }
                }
            }

            // Uses the same slice-and-XOR routine as the outer $, but reads this Runnable's own
            // array.
            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        }).start();
    }

    /**
     * Count of one-second ticks since startBannerRefresh started, compared against bannerFlushtime.
     */
    int bannerTickCount;
    /**
     * Number of timer ticks between banner refreshes. It is 60 by default and can be overridden
     * from meta-data in appInit. It is the modulus in onTick, so it must not be 0. For example, a
     * value of 30 refreshes at ticks 30, 60 and 90.
     */
    public int bannerFlushtime = 60;
    /**
     * Stamped with System.currentTimeMillis() by each close handler of the banner, interstitial
     * and icon paths.
     */
    long lastAdCloseTime = 0;


    /**
     * Third stage of the banner chain, reached when native slot bannerPosId_2 fails while
     * screenOrientation is 0. It clears whatever banner is showing, creates a BannerAd for
     * bannerPosId_1, attaches its view, then loads. A failure moves on to showLastBannerAd.
     */
    public void showPortraitBannerAd() {
        Log.i(logTag, $(409, 440, -27091) + oppo_ad_bannerPosId_1);
        // The old BannerAd, the native banner and the attached view are all cleared before the new
        // BannerAd is made.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.hidebanner();
        }
        // Detaches the previous BannerAd view from the layout so it does not stay on screen next
        // to the new one.
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
        // The cast needs context to hold the Activity stored by activityInit.
        mBannerAd = new BannerAd((Activity) context, oppo_ad_bannerPosId_1);
        mBannerAd.setAdListener(new IBannerAdListener() {
            // Local text table for this listener's $ helper.
            private static short[] $ = {-4010, -4010, -4010, -4010, -4010, -4010, -4010, -4010, -4010, -4010, -4010,
                    -4010, -4010, -4010, -4010, -4010, -4078, -4077, -4036, -4071, -4034, -4079, -4076, -4066, -4074,
                    4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578, 4578,
                    4518, 4519, 4488, 4525, 4490, 4517, 4518, 4538, 4524, -13846, -13845, -13884, -13855, -13885,
                    -13852, -13844, -13847, -13856, -13855, -13889, -13856, -13833, -13833, -13880, -13834, -13854,
                    -13896, -14610, -15137, -15137, -15137, -15137, -15137, -15137, -15137, -15137, -15137, -15137,
                    -15137, -15137, -15137, -15137, -15137, -15137, -15205, -15206, -15179, -15216, -15182, -15211,
                    -15203, -15208, -15215, -15216, -15154, -15215, -15226, -15226, -15175, -15225, -15213, -15159,
                    -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697, -6697,
                    -6697, -6697, -6765, -6766, -6723, -6760, -6738, -6759, -6755, -6760, -6779, 31466, 31466, 31466,
                    31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31466, 31406,
                    31407, 31360, 31397, 31378, 31401, 31406, 31414};

            @Override
            public void onAdShow() {
                // Forwards the show event directly on the thread the SDK uses for this listener.
                // The native listeners post to the UI thread first.
                Log.i(logTag, $(128, 152, 31425));
                if (bannerCallback != null)
                    bannerCallback.onGgShow();


            }

            @Override
            public void onAdFailed(String s) {
                // A failure with only a message notifies bannerCallback and then moves on to slot
                // bannerPosId_2_1.
                Log.i(logTag, $(69, 103, -15116) + (s != null ? s : ""));
                if (bannerCallback != null)
                    bannerCallback.onFailed(s);
                debugLog(s);
                showLastBannerAd();
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // A failure with a code and message moves on to the next slot without notifying
                // bannerCallback.
                Log.i(logTag, $(50, 68, -13947) + code + $(68, 69, -14654) + msg);
                showLastBannerAd();


            }

            @Override
            public void onAdReady() {
                Log.i(logTag, $(103, 128, -6660));

            }

            @Override
            public void onAdClick() {
                Log.i(logTag, $(0, 25, -3971));
                if (bannerCallback != null)
                    bannerCallback.onClick();

                // mBannerAd is read when the runnable runs two seconds later. It therefore
                // destroys whichever BannerAd the field holds then, which can be a newer one if
                // the chain or a refresh has replaced it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBannerAd.destroyAd();
                    }
                }, 2000);



            }

            @Override
            public void onAdClose() {
                Log.i(logTag, $(25, 50, 4553));
                // Always passes false to onClose.
                if (bannerCallback != null)
                    bannerCallback.onClose(false);

            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
        // The view is fetched and attached before loadAd. If getAdView returns null, nothing is
        // attached, but the load still starts.
        adView = mBannerAd.getAdView();
        if (adView != null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // For example, BannerAD_Y 0 gives Gravity.TOP, while 1 or -5 give Gravity.BOTTOM.
            // Width and height wrap the ad's content.
            if (BannerAD_Y == 0) {
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            ((Activity) context).addContentView(adView, layoutParams);
        }
        mBannerAd.loadAd();
    }


    /**
     * Last stage of the banner chain, using slot bannerPosId_2_1, with the same teardown and
     * attach steps as showPortraitBannerAd. Its failure handlers do not start another request, so
     * the banner chain stops here.
     */
    public void showLastBannerAd() {
        Log.i(logTag, $(440, 473, 19851) + oppo_ad_bannerPosId_2_1);
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.hidebanner();
        }
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
        mBannerAd = new BannerAd((Activity) context, oppo_ad_bannerPosId_2_1);
        mBannerAd.setAdListener(new IBannerAdListener() {
            private static short[] $ = {-8003, -8003, -8003, -8003, -8003, -8003, -8003, -8003, -8003, -8003, -8003,
                    -8003, -8003, -8003, -8003, -8003, -7943, -7944, -7977, -7950, -7979, -7942, -7937, -7947, -7939,
                    6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782, 6782,
                    6714, 6715, 6676, 6705, 6678, 6713, 6714, 6694, 6704, -9153, -9154, -9199, -9164, -9194, -9167,
                    -9159, -9156, -9163, -9164, -9110, -9163, -9182, -9182, -9187, -9181, -9161, -9107, -4644, -14524,
                    -14524, -14524, -14524, -14524, -14524, -14524, -14524, -14524, -14524, -14524, -14524, -14524,
                    -14524, -14524, -14524, -14592, -14591, -14546, -14581, -14551, -14578, -14586, -14589, -14582,
                    -14581, -14507, -14582, -14563, -14563, -14558, -14564, -14584, -14510, -605, -605, -605, -605,
                    -605, -605, -605, -605, -605, -605, -605, -605, -605, -605, -605, -605, -537, -538, -567, -532,
                    -550, -531, -535, -532, -527, 26576, 26576, 26576, 26576, 26576, 26576, 26576, 26576, 26576, 26576,
                    26576, 26576, 26576, 26576, 26576, 26576, 26516, 26517, 26554, 26527, 26536, 26515, 26516, 26508};

            @Override
            public void onAdShow() {
                Log.i(logTag, $(128, 152, 26619));
                if (bannerCallback != null)
                    bannerCallback.onGgShow();

            }

            @Override
            public void onAdFailed(String s) {
                // Only this one-argument failure notifies bannerCallback; the two-argument variant
                // below only logs.
                Log.i(logTag, $(69, 103, -14481) + (s != null ? s : ""));
                if (bannerCallback != null)
                    bannerCallback.onFailed(s);
                debugLog(s);

            }

            // The two-argument failure only logs the code and message. bannerCallback is not told.
            @Override
            public void onAdFailed(int i, String s) {
                Log.i(logTag, $(50, 68, -9136) + i + $(68, 69, -4624) + s);

            }

            @Override
            public void onAdReady() {
                Log.i(logTag, $(103, 128, -632));

            }

            @Override
            public void onAdClick() {
                Log.i(logTag, $(0, 25, -8042));
                if (bannerCallback != null)
                    bannerCallback.onClick();

                // Performs the same delayed destroy as in showPortraitBannerAd, and reads the
                // field when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBannerAd.destroyAd();
                    }
                }, 2000);



            }

            @Override
            public void onAdClose() {
                Log.i(logTag, $(25, 50, 6741));
                if (bannerCallback != null)
                    bannerCallback.onClose(false);

            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
        adView = mBannerAd.getAdView();
        if (adView != null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            if (BannerAD_Y == 0) {
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            ((Activity) context).addContentView(adView, layoutParams);
        }
        mBannerAd.loadAd();
    }

    /**
     * Has an empty body, so when screenOrientation is 1 the banner chain ends after native slot
     * bannerPosId_2 fails.
     */
    public void showLandscapeBannerAd() {
    }

    /**
     * 根据资源名称获取资源id
     *
     * @param resName 资源名称
     * @param resType 资源类型 例如：R.id. ==> id类型
     */
    public int getResId(String resName, String resType) {
        // getIdentifier returns 0 when no resource matches, and getString then throws
        // Resources.NotFoundException. appContext must be set before this is called.
        return appContext.getResources()
                .getIdentifier(resName, resType, appContext.getPackageName());
    }


    /**
     * Shared by both BannerAd paths and replaced with fresh wrap-content params each time a view
     * is attached.
     */
    FrameLayout.LayoutParams layoutParams;


    @Override
    public void appInit(Application context) {
        // Assigned first because getResId, used by every lookup below, reads appContext.
        appContext = context;
        System.out.println($(100, 109, 18547));
        // Every lookup passes the same type argument. No lookup is guarded, so one missing
        // resource stops appInit at that point. Later ids then keep their previous values, and the
        // meta-data read and closeAndroidPDialog are skipped.
        oppo_ad_appId = context.getResources().getString(getResId($(115, 125, 22654), $(109, 115, 21516)));
        oppo_ad_bannerPosId = context.getResources().getString(getResId($(125, 138, 23437), $(109, 115, 21516)));
        oppo_ad_insertPosId = context.getResources().getString(getResId($(138, 153, 30861), $(109, 115, 21516)));


        oppo_ad_bannerPosId_1 = context.getResources().getString(getResId($(153, 168, 18446), $(109, 115, 21516)));
        oppo_ad_insertPosId_1 = context.getResources().getString(getResId($(168, 185, 22413), $(109, 115, 21516)));
        oppo_ad_videoPosId = context.getResources().getString(getResId($(185, 202, 30891), $(109, 115, 21516)));

        oppo_ad_splashPoId = context.getResources().getString(getResId($(202, 220, 23765), $(109, 115, 21516)));
        // Integer.valueOf parses the resource text as a decimal integer. Non-numeric text such as
        // "top" throws NumberFormatException out of appInit, because this line sits outside the
        // try block.
        BannerAD_Y = Integer.valueOf(context.getResources().getString(getResId($(220, 235, 23280), $(109, 115, 21516))));
        System.out.println($(235, 249, 19823) + oppo_ad_appId + $(249, 250, 32387) + oppo_ad_appId + $(249, 250, 32387) + oppo_ad_bannerPosId + $(249, 250, 32387) + oppo_ad_insertPosId + $(249, 250, 32387) + oppo_ad_videoPosId + $(249, 250, 32387));


        // These ids are read after BannerAD_Y, so a parse failure above leaves them unset.
        oppo_ad_bannerPosId_2 = context.getResources().getString(getResId($(250, 265, 31663), $(109, 115, 21516)));
        oppo_ad_insertPosId_2 = context.getResources().getString(getResId($(265, 282, 20946), $(109, 115, 21516)));
        oppo_ad_bannerPosId_2_1 = context.getResources().getString(getResId($(282, 299, 19937), $(109, 115, 21516)));
        oppo_ad_insertPosId_2_1 = context.getResources().getString(getResId($(299, 318, 32273), $(109, 115, 21516)));
        oppo_ad_native_icon = context.getResources().getString(getResId($(318, 337, 16903), $(109, 115, 21516)));

        ApplicationInfo appInfo = null;
        try {
            // If the manifest has no meta-data, reading it throws inside this block and both
            // values stay at 60 and 0. If the bundle exists but a key is absent, bannerFlushtime
            // keeps its current value and bannerMinInterval becomes 0.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bannerFlushtime = appInfo.metaData.getInt($(337, 352, 17595), bannerFlushtime);
            bannerMinInterval = appInfo.metaData.getInt($(352, 364, 16417));
            System.out.println($(364, 388, 16771) + bannerFlushtime);
            System.out.println($(388, 409, 16565) + bannerMinInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, after the resources and meta-data are read, and handles its own exceptions.
        closeAndroidPDialog();
    }

    /**
     * Needs appContext and oppo_ad_appId from appInit. The SDK is started with debug output off.
     */
    public void initSdk() {
        System.out.println($(527, 541, 661));
        System.out.println(oppo_ad_appId);
        final InitParams initParams = new InitParams.Builder()
                .setDebug(false).build();
        // Uses the Application stored in appContext rather than the Activity, so this call does
        // not depend on activityInit. It does need appInit first, for appContext and the app id.
        MobAdManager.getInstance().init(appContext, oppo_ad_appId, initParams);
    }


    /**
     * Works by reflection. It loads a class by a name rebuilt from $ and invokes a declared
     * no-argument method with a null receiver, which only works for a static method. It then sets
     * a declared boolean field on the returned object to true. setAccessible lets it reach
     * non-public members, and any failure, such as a missing class, method or field, is printed
     * and ignored.
     */
    private void closeAndroidPDialog() {
        try {
            Class<?> cls = Class.forName($(19, 45, -9313));
            Method declaredMethod = cls.getDeclaredMethod($(45, 66, -8712));
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField($(66, 88, -7709));
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts the SDK down with the Activity from activityInit rather than appContext.
     */
    @Override
    public void onDestroy() {
        MobAdManager.getInstance().exit(context);
    }

    /**
     * Lifecycle hooks from MchGGinterface with empty bodies. Pausing or stopping does not cancel
     * bannerTimer or the foreground thread.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntentInvoked(Intent intent) {

    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    /**
     * Set to 0 for portrait and 1 for landscape or square in activityInit, and read by
     * showNativeBanner1's failure handler.
     */
    int screenOrientation;
    int screenWidth;
    int screenHeight;

    @Override
    public void activityInit(Activity context) {
        this.context = context;
        System.out.println($(88, 100, -29014));
        // Display size is taken once per call, so a later rotation does not change these fields
        // unless activityInit runs again. For example, 1080 x 2340 gives 0, while 2340 x 1080 or
        // 1080 x 1080 gives 1.
        screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();
        //是竖屏还是横屏
        if (screenHeight > screenWidth) {
            screenOrientation = 0;
        } else {
            screenOrientation = 1;
        }
        // Each call cancels the previous timer before starting a new one, so only one timer
        // advances the counter.
        startBannerRefresh();

    }

    /**
     * Kept so a later startBannerRefresh can cancel it before creating the next timer.
     */
    private CountDownTimer bannerTimer;

    /**
     * Runs a timer for 24 hours, since 1000*60*60*24 is 86,400,000 ms and fits in an int, ticking
     * once per second. bannerTickCount is not reset on restart, so the next refresh comes when the
     * count next reaches a multiple of bannerFlushtime. For example, a restart at count 45 with
     * bannerFlushtime 60 refreshes 15 ticks later.
     */
    public void startBannerRefresh() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
            private static short[] $ = {-14175, -14175, -14175, -14175, -14175, -14175, -14086, -14096, -14103, -14097,
                    -14092, -14175, -14082, -14083, -14094, -14094, -14087, -14098, -14175, -14175};

            // The refresh goes through setAdListener. It is dropped when it falls within
            // bannerMinInterval seconds of the last accepted request, and it passes along whatever
            // bannerCallback holds, possibly null.
            public void onTick(long millisUntilFinished) {
                bannerTickCount++;
                if (bannerTickCount % bannerFlushtime == 0) {
                    System.out.println($(0, 20, -14180));
                    setAdListener(bannerCallback);
                }
            }

            // Has an empty body, so no refresh happens after the 24 hours until startBannerRefresh
            // runs again.
            public void onFinish() {

            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        }.start();


    }

    /**
     * Minimum number of seconds between accepted banner requests, read from meta-data. A value of
     * 0 turns the check off. For example, 10 makes any request within 10,000 ms of
     * lastBannerRequestTime return early.
     */
    int bannerMinInterval;
    /**
     * Starts at 0, so the first request passes the interval check.
     */
    long lastBannerRequestTime;

    /**
     * Entry point for banners, also called by the refresh timer. The callback is stored before the
     * throttle check, so even a dropped request replaces bannerCallback. bannerMinInterval * 1000
     * is computed in int and then widened for the comparison with the long difference.
     */
    @Override
    public void setAdListener(AdCallback callback) {
        bannerCallback = callback;
        if (System.currentTimeMillis() - lastBannerRequestTime < bannerMinInterval * 1000) {
            System.out.println($(541, 570, 4457));
            return;
        }
        // Stamped only for accepted requests, so dropped ones do not push back the next allowed
        // time.
        lastBannerRequestTime = System.currentTimeMillis();

        System.out.println($(570, 590, 417) + oppo_ad_bannerPosId);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showNativeBanner posts to the UI thread again itself, so the first stage always
                // runs there.
                showNativeBanner();
            }
        });
    }

    /**
     * Interface method with an empty body. It neither stores the callback nor requests an ad.
     */
    @Override
    public void n(AdCallback callback) {
    }

    /**
     * The native banner from the chain's first two stages. Every banner path hides it before
     * showing anything new.
     */
    opNativeAd_banner nativeBannerAd;

    /**
     * First stage of the banner chain, using native slot bannerPosId. Activity.runOnUiThread runs
     * the work at once on the UI thread and posts it from any other thread, so loading always
     * happens there. Its listener reports to adCallback, and a failure moves on to
     * showNativeBanner1.
     */
    public void showNativeBanner() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    private static short[] $ = {-18493, -18493, -18493, -18543, -18546, -18546, -18543, -18527, -18529,
                            -18534, -18527, -18532, -18529, -18544, -18544, -18533, -18548, -18514, -18543, -18547,
                            -18505, -18534, -18477, -18477, -18477};

                    @Override
                    public void run() {
                        System.out.println($(0, 25, -18434) + oppo_ad_bannerPosId);
                        // Hides the old native banner and detaches any BannerAd view left by the
                        // later stages, so a timer refresh does not stack banners.
                        if (nativeBannerAd != null) {
                            nativeBannerAd.hidebanner();
                        }
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                        }
                        // Passes context, which must be the Activity stored by activityInit.
                        nativeBannerAd = new opNativeAd_banner(context, oppo_ad_bannerPosId, new AdCallback() {
                            private static short[] $ = {-31895, -31895, -31895, -31895, -31895, -31895, -31895, -31895,
                                    -31895, -31895, -31895, -31895, -31895, -31895, -31895, -31895, -31955, -31956,
                                    -31997, -31962, -31999, -31954, -31957, -31967, -31959, -21945, -21945, -21945,
                                    -21945, -21945, -21945, -21945, -21945, -21945, -21945, -21945, -21945, -21945,
                                    -21945, -21945, -21945, -22013, -22014, -21971, -22008, -21969, -22016, -22013,
                                    -21985, -22007, 25034, 25034, 25034, 25034, 25034, 25034, 25034, 25034, 25034,
                                    25034, 25034, 25034, 25034, 25034, 25034, 25034, 24974, 24975, 24992, 24965, 24999,
                                    24960, 24968, 24973, 24964, 24965, 25051, 24964, 24979, 24979, 25004, 24978, 24966,
                                    25052};

                            @Override
                            public void onCompleteAward() {

                            }

                            // The show event is posted to the UI thread before it reaches adCallback.
                            @Override
                            public void onGgShow() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adCallback != null)
                                            adCallback.onGgShow();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String s) {
                                Log.i(logTag, $(50, 84, 25057) + (s != null ? s : ""));
                                // adCallback is cleared after it is told of a failure or close, so each
                                // callback hears the outcome once.
                                if (adCallback != null) {
                                    adCallback.onFailed(s);
                                    adCallback = null;
                                }
                                // Starts the second native slot, then sends the error to debugLog,
                                // which shows it or prints it depending on getGDOpen.
                                showNativeBanner1();
                                debugLog(s);

                            }

                            @Override
                            public void onClose(boolean v) {
                                if (adCallback != null) {
                                    adCallback.onClose(v);
                                    adCallback = null;
                                }
                                // The close time is recorded whether or not a callback was
                                // present.
                                lastAdCloseTime = System.currentTimeMillis();
                                Log.i(logTag, $(25, 50, -21908));

                            }

                            @Override
                            public void onClick() {
                                // A click does not clear adCallback, so a later close or failure
                                // still reaches the same callback.
                                Log.i(logTag, $(0, 25, -31934));
                                if (adCallback != null) {
                                    adCallback.onClick();
                                }
                            }

                            private static String $(int i, int i1, int i2) {
                                char[] cs = new char[i1 - i];
                                for (int i3 = 0; i3 < i1 - i; i3++) {
                                    cs[i3] = (char) ($[i + i3] ^ i2);
                                }
                                return new String(cs);
                            }
                        });
                        nativeBannerAd.loadAd();


                    }

                    private static String $(int i, int i1, int i2) {
                        char[] cs = new char[i1 - i];
                        for (int i3 = 0; i3 < i1 - i; i3++) {
                            cs[i3] = (char) ($[i + i3] ^ i2);
                        }
                        return new String(cs);
                    }
                });
            }
        });
    }


    /**
     * Second stage of the banner chain, using native slot bannerPosId_2, with the same teardown
     * and UI-thread posting as showNativeBanner. On failure it picks the next stage by
     * screenOrientation: 0 goes to showPortraitBannerAd, and any other value goes to
     * showLandscapeBannerAd.
     */
    public void showNativeBanner1() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    private static short[] $ = {-22007, -22007, -22007, -21925, -21948, -21948, -21925, -21909, -21931,
                            -21936, -21909, -21930, -21931, -21926, -21926, -21935, -21946, -21916, -21925, -21945,
                            -21891, -21936, -21909, -22010, -21991, -21991, -21991};

                    @Override
                    public void run() {
                        System.out.println($(0, 27, -21964) + oppo_ad_bannerPosId_2);
                        if (nativeBannerAd != null) {
                            nativeBannerAd.hidebanner();
                        }
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                        }
                        nativeBannerAd = new opNativeAd_banner(context, oppo_ad_bannerPosId_2, new AdCallback() {
                            private static short[] $ = {-28411, -28411, -28411, -28411, -28411, -28411, -28411, -28411,
                                    -28411, -28411, -28411, -28411, -28411, -28411, -28411, -28411, -28351, -28352,
                                    -28305, -28342, -28307, -28350, -28345, -28339, -28347, -27919, -27919, -27919,
                                    -27919, -27919, -27919, -27919, -27919, -27919, -27919, -27919, -27919, -27919,
                                    -27919, -27919, -27919, -27979, -27980, -28005, -27970, -28007, -27978, -27979,
                                    -27991, -27969, 25670, 25670, 25670, 25670, 25670, 25670, 25670, 25670, 25670,
                                    25670, 25670, 25670, 25670, 25670, 25670, 25670, 25602, 25603, 25644, 25609, 25643,
                                    25612, 25604, 25601, 25608, 25609, 25687, 25608, 25631, 25631, 25632, 25630, 25610,
                                    25680};

                            @Override
                            public void onCompleteAward() {

                            }

                            @Override
                            public void onGgShow() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adCallback != null)
                                            adCallback.onGgShow();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String s) {
                                Log.i(logTag, $(50, 84, 25709) + (s != null ? s : ""));
                                if (adCallback != null) {
                                    adCallback.onFailed(s);
                                    adCallback = null;
                                }
                                // For example, activityInit on a 1080 x 2340 display sets 0, so
                                // the BannerAd slot bannerPosId_1 is tried next.
                                if (screenOrientation == 0)
                                    showPortraitBannerAd();
                                else
                                    showLandscapeBannerAd();
                                debugLog(s);

                            }

                            @Override
                            public void onClose(boolean v) {
                                if (adCallback != null) {
                                    adCallback.onClose(v);
                                    adCallback = null;
                                }
                                lastAdCloseTime = System.currentTimeMillis();
                                Log.i(logTag, $(25, 50, -27942));

                            }

                            @Override
                            public void onClick() {
                                Log.i(logTag, $(0, 25, -28370));
                                if (adCallback != null) {
                                    adCallback.onClick();
                                }
                            }

                            private static String $(int i, int i1, int i2) {
                                char[] cs = new char[i1 - i];
                                for (int i3 = 0; i3 < i1 - i; i3++) {
                                    cs[i3] = (char) ($[i + i3] ^ i2);
                                }
                                return new String(cs);
                            }
                        });
                        nativeBannerAd.loadAd();


                    }

                    private static String $(int i, int i1, int i2) {
                        char[] cs = new char[i1 - i];
                        for (int i3 = 0; i3 < i1 - i; i3++) {
                            cs[i3] = (char) ($[i + i3] ^ i2);
                        }
                        return new String(cs);
                    }
                });
            }
        });
    }


    /**
     * Removes every banner this class can show: it destroys the BannerAd, hides the native banner
     * and detaches the BannerAd view. It does not cancel bannerTimer, so the next refresh tick can
     * bring a banner back.
     */
    public void hideBanner() {

        Log.i(logTag, $(486, 506, -4600));
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.hidebanner();
        }
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }


    /**
     * Created on the first showNativeIcon and reused after that.
     */
    opNativeAd_icon iconAd;

    /**
     * Entry point for interstitials, starting at native slot insertPosId. The callback is kept in
     * adCallback, a single field shared by every interstitial path and the native banner events. A
     * newer request therefore replaces the callback of an older one.
     */
    @Override
    public void showInterstitial(AdCallback callback) {
        adCallback = callback;

        System.out.println($(590, 610, 768) + oppo_ad_insertPosId);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the inner runnable runs, so a newer
                        // showInterstitial made before then supplies its callback instead.
                        showNative(adCallback);
                    }
                });
            }
        });

    }

    /**
     * Second interstitial stage, using native slot insertPosId_2, reached when showNative fails. A
     * failure moves on to showInterstitialAd. It does not post to the UI thread itself, so it runs
     * on the thread of the failure callback that called it.
     */
    public void showNative2(AdCallback callback) {
        System.out.println($(670, 684, -31847));
        adCallback = callback;
        // Replaces nativeAd, so the earlier native ad object is no longer referenced from this
        // class.
        nativeAd = new opNativeAd(context, oppo_ad_insertPosId_2, new AdCallback() {
            private static short[] $ = {-17186, -17186, -17186, -17186, -17186, -17186, -17186, -17186, -17186, -17186,
                    -17186, -17186, -17186, -17186, -17186, -17186, -17254, -17253, -17228, -17263, -17226, -17255,
                    -17252, -17258, -17250, -22948, -22948, -22948, -22948, -22948, -22948, -22948, -22948, -22948,
                    -22948, -22948, -22948, -22948, -22948, -22948, -22948, -23016, -23015, -22986, -23021, -22988,
                    -23013, -23016, -23036, -23022, 28829, 28829, 28829, 28829, 28829, 28829, 28829, 28829, 28829,
                    28829, 28829, 28829, 28829, 28829, 28829, 28829, 28889, 28888, 28919, 28882, 28912, 28887, 28895,
                    28890, 28883, 28882, 28812, 28883, 28868, 28868, 28923, 28869, 28881, 28811};

            @Override
            public void onCompleteAward() {

            }

            // Posted to the UI thread. adCallback is read when the runnable runs, so if a close or
            // failure clears it first, the show is not reported.
            @Override
            public void onGgShow() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adCallback != null)
                            adCallback.onGgShow();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                Log.i(logTag, $(50, 84, 28854) + (s != null ? s : ""));
                if (adCallback != null) {
                    adCallback.onFailed(s);
                    adCallback = null;
                }
                // Hands over to the InterstitialAd slot insertPosId_1, then sends the error
                // through debugLog.
                showInterstitialAd(adCallback);
                debugLog(s);

            }

            @Override
            public void onClose(boolean v) {
                if (adCallback != null) {
                    adCallback.onClose(v);
                    adCallback = null;
                }
                lastAdCloseTime = System.currentTimeMillis();
                Log.i(logTag, $(25, 50, -22921));
            }

            @Override
            public void onClick() {
                Log.i(logTag, $(0, 25, -17163));
                if (adCallback != null) {
                    adCallback.onClick();
                }
            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * First interstitial stage, using native slot insertPosId, reached from showInterstitial on
     * the UI thread. A failure notifies adCallback, clears it, and moves on to showNative2.
     */
    public void showNative(AdCallback callback) {
        System.out.println($(656, 670, 14515));
        adCallback = callback;
        nativeAd = new opNativeAd(context, oppo_ad_insertPosId, new AdCallback() {
            private static short[] $ = {-30403, -30403, -30403, -30403, -30403, -30403, -30403, -30403, -30403, -30403,
                    -30403, -30403, -30403, -30403, -30403, -30403, -30343, -30344, -30377, -30350, -30379, -30342,
                    -30337, -30347, -30339, -17483, -17483, -17483, -17483, -17483, -17483, -17483, -17483, -17483,
                    -17483, -17483, -17483, -17483, -17483, -17483, -17483, -17423, -17424, -17441, -17414, -17443,
                    -17422, -17423, -17427, -17413, 26851, 26851, 26851, 26851, 26851, 26851, 26851, 26851, 26851,
                    26851, 26851, 26851, 26851, 26851, 26851, 26851, 26791, 26790, 26761, 26796, 26766, 26793, 26785,
                    26788, 26797, 26796, 26866, 26797, 26810, 26810, 26757, 26811, 26799, 26869};

            @Override
            public void onCompleteAward() {

            }

            @Override
            public void onGgShow() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adCallback != null)
                            adCallback.onGgShow();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                Log.i(logTag, $(50, 84, 26824) + (s != null ? s : ""));
                if (adCallback != null) {
                    adCallback.onFailed(s);
                    adCallback = null;
                }
                showNative2(adCallback);
                debugLog(s);

            }

            @Override
            public void onClose(boolean v) {
                if (adCallback != null) {
                    adCallback.onClose(v);
                    adCallback = null;
                }
                lastAdCloseTime = System.currentTimeMillis();
                Log.i(logTag, $(25, 50, -17506));
            }

            @Override
            public void onClick() {
                Log.i(logTag, $(0, 25, -30442));
                if (adCallback != null) {
                    adCallback.onClick();
                }
            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the message as a long Toast on context only when opctValueDeal reports getGDOpen()
     * equal to 1. Any other value, including 0, prints it to standard output instead.
     */
    public void debugLog(String data) {
        if (opctValueDeal.getInstance().getGDOpen() == 1) {
            Toast.makeText(context, data, Toast.LENGTH_LONG).show();
        } else {
            System.out.println(data);
        }
    }

    /**
     * Third interstitial stage, an InterstitialAd on slot insertPosId_1 built on the UI thread. It
     * shows itself as soon as onAdReady fires. Either failure variant moves on to
     * showLastInterstitialAd, and unlike the native stages, failure neither notifies nor clears
     * adCallback.
     */
    public void showInterstitialAd(AdCallback callback) {
        adCallback = callback;
        System.out.println($(610, 632, -18316) + oppo_ad_insertPosId_1);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces mInterstitialAd on each call. The listener reads the field in
                // onAdReady, so it shows the object the field holds at that moment.
                mInterstitialAd = new InterstitialAd((Activity) context, oppo_ad_insertPosId_1);
                mInterstitialAd.setAdListener(new IInterstitialAdListener() {
                    private static short[] $ = {-1343, -1343, -1343, -1343, -1343, -1343, -1343, -1343, -1343, -1343,
                            -1343, -1343, -1343, -1343, -1343, -1343, -1403, -1404, -1365, -1394, -1367, -1402, -1405,
                            -1399, -1407, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094, 8094,
                            8094, 8094, 8094, 8154, 8155, 8180, 8145, 8182, 8153, 8154, 8134, 8144, -12120, -12119,
                            -12154, -12125, -12159, -12122, -12114, -12117, -12126, -12125, -12035, -12126, -12107,
                            -12107, -12150, -12108, -12128, -12038, -8271, -4212, -4211, -4190, -4217, -4187, -4222,
                            -4214, -4209, -4218, -4217, -4135, -4218, -4207, -4207, -4178, -4208, -4220, -4130, -7396,
                            -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396, -7396,
                            -7396, -7396, -7336, -7335, -7306, -7341, -7323, -7342, -7338, -7341, -7346, 30008, 30008,
                            30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008, 30008,
                            30008, 30076, 30077, 30034, 30071, 30016, 30075, 30076, 30052};

                    @Override
                    public void onAdShow() {
                        Log.i(logTag, $(112, 136, 29971));
                        if (adCallback != null)
                            adCallback.onGgShow();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.i(logTag, $(69, 87, -4125) + s);
                        // Passes the current adCallback on, and the next stage stores that same
                        // value again before loading.
                        showLastInterstitialAd(adCallback);

                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.i(logTag, $(50, 68, -12089) + code + $(68, 69, -8291) + msg);
                        showLastInterstitialAd(adCallback);

                    }

                    @Override
                    public void onAdReady() {
                        Log.i(logTag, $(87, 112, -7369));
                        // The ad is shown as soon as it is ready, so callers make no separate show
                        // call.
                        mInterstitialAd.showAd();
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(logTag, $(0, 25, -1302));
                        // A click is reported as onClick and then onCompleteAward, each guarded by
                        // its own null check.
                        if (adCallback != null) {
                            adCallback.onClick();
                        }
                        if (adCallback != null)
                            adCallback.onCompleteAward();
                    }

                    @Override
                    public void onAdClose() {
                        if (adCallback != null) {
                            // Cleared after close so a later event from this ad cannot reach a
                            // newer request's callback through adCallback.
                            adCallback.onClose(false);
                            adCallback = null;
                        }
                        Log.i(logTag, $(25, 50, 8117));
                        lastAdCloseTime = System.currentTimeMillis();
                    }

                    private static String $(int i, int i1, int i2) {
                        char[] cs = new char[i1 - i];
                        for (int i3 = 0; i3 < i1 - i; i3++) {
                            cs[i3] = (char) ($[i + i3] ^ i2);
                        }
                        return new String(cs);
                    }
                });
                mInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Last interstitial stage, using slot insertPosId_2_1. Its failure handlers only log, so the
     * chain ends here without telling adCallback.
     */
    public void showLastInterstitialAd(AdCallback callback) {
        adCallback = callback;
        System.out.println($(632, 656, -23695) + oppo_ad_insertPosId_2_1);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd((Activity) context, oppo_ad_insertPosId_2_1);
                mInterstitialAd.setAdListener(new IInterstitialAdListener() {
                    private static short[] $ = {-12982, -12982, -12982, -12982, -12982, -12982, -12982, -12982, -12982,
                            -12982, -12982, -12982, -12982, -12982, -12982, -12982, -13042, -13041, -13024, -13051,
                            -13022, -13043, -13048, -13054, -13046, 5447, 5447, 5447, 5447, 5447, 5447, 5447, 5447,
                            5447, 5447, 5447, 5447, 5447, 5447, 5447, 5447, 5379, 5378, 5421, 5384, 5423, 5376, 5379,
                            5407, 5385, -10133, -10134, -10171, -10144, -10174, -10139, -10131, -10136, -10143, -10144,
                            -10178, -10143, -10122, -10122, -10167, -10121, -10141, -10183, -11588, -15056, -15055,
                            -15074, -15045, -15079, -15042, -15050, -15053, -15046, -15045, -15003, -15046, -15059,
                            -15059, -15086, -15060, -15048, -15006, -4414, -4414, -4414, -4414, -4414, -4414, -4414,
                            -4414, -4414, -4414, -4414, -4414, -4414, -4414, -4414, -4414, -4474, -4473, -4440, -4467,
                            -4421, -4468, -4472, -4467, -4464, 31286, 31286, 31286, 31286, 31286, 31286, 31286, 31286,
                            31286, 31286, 31286, 31286, 31286, 31286, 31286, 31286, 31346, 31347, 31324, 31353, 31310,
                            31349, 31346, 31338};

                    @Override
                    public void onAdShow() {
                        Log.i(logTag, $(112, 136, 31261));
                        if (adCallback != null)
                            adCallback.onGgShow();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // Logs only; no further slot is tried after this one.
                        Log.i(logTag, $(69, 87, -15009) + s);


                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        Log.i(logTag, $(50, 68, -10236) + code + $(68, 69, -11632) + msg);


                    }

                    @Override
                    public void onAdReady() {
                        Log.i(logTag, $(87, 112, -4375));
                        mInterstitialAd.showAd();
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(logTag, $(0, 25, -12959));
                        if (adCallback != null) {
                            adCallback.onClick();
                        }
                        if (adCallback != null)
                            adCallback.onCompleteAward();
                    }

                    @Override
                    public void onAdClose() {
                        if (adCallback != null) {
                            adCallback.onClose(false);
                            adCallback = null;
                        }
                        Log.i(logTag, $(25, 50, 5484));
                        lastAdCloseTime = System.currentTimeMillis();
                    }

                    private static String $(int i, int i1, int i2) {
                        char[] cs = new char[i1 - i];
                        for (int i3 = 0; i3 < i1 - i; i3++) {
                            cs[i3] = (char) ($[i + i3] ^ i2);
                        }
                        return new String(cs);
                    }
                });
                mInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Uses the callback parameter captured by the listener instead of adCallback, so interstitial
     * requests neither replace nor clear it. videoFinished and mRewardVideoAd are still shared
     * fields, and each call replaces mRewardVideoAd.
     */
    @Override
    public void showRewardVideo(final AdCallback callback) {

        System.out.println($(473, 486, -30325) + oppo_ad_videoPosId);

        // The listener reads mRewardVideoAd in onAdSuccess, so it shows whichever video object the
        // field holds when the load succeeds.
        mRewardVideoAd = new RewardVideoAd(context, oppo_ad_videoPosId, new IRewardVideoAdListener() {
            private static short[] $ = {-15610, -15609, -15576, -15603, -15569, -15608, -15616, -15611, -15604, -15603,
                    -15533, -15604, -15589, -15589, -15580, -15590, -15602, -15532, -5180, -8676, -8676, -8676, -8676,
                    -8676, -8676, -8676, -8676, -8676, -8676, -8676, -8621, -8636, -8618, -8640, -8621, -8635, -8676,
                    -8676, 5704, 5704, 5704, 5704, 5704, 5704, 5704, 5704, 5704, 5704, 5704, 5658, 5659, 5667, 5660,
                    5649, 5648, 5658, 5669, 5657, 5652, 5644, 5686, 5658, 5656, 5637, 5657, 5648, 5633, 5648, 5704,
                    5704, -11395, -11396, -11437, -11402, -11436, -11405, -11397, -11394, -11401, -11402, -11480,
                    -11401, -11424, -11424, -11425, -11423, -11403, -11473};

            @Override
            public void onAdSuccess() {
                // The video is shown as soon as it loads. videoFinished is reset here, so a close
                // before completion reports false.
                mRewardVideoAd.showAd();
                if (callback != null) callback.onGgShow();
                videoFinished = false;

            }

            @Override
            public void onAdFailed(String errMsg) {
                // The one-argument failure reports to the caller. The two-argument variant below
                // only logs and calls debugLog.
                callback.onFailed(errMsg);
                debugLog(errMsg);
            }

            @Override
            public void onAdFailed(int errCode, String errMsg) {
                // The code and message are joined with a one-character separator and sent both to
                // the log and to debugLog. The caller is not notified.
                Log.i(logTag, $(0, 18, -15511) + errCode + $(18, 19, -5144) + errMsg);
                debugLog($(0, 18, -15511) + errCode + $(18, 19, -5144) + errMsg);
            }

            @Override
            public void onAdClick(long arg0) {
                callback.onClick();
            }

            @Override
            public void onLandingPageClose() {

            }

            @Override
            public void onLandingPageOpen() {
            }

            @Override
            public void onVideoPlayClose(long playTime) {
                System.out.println($(19, 38, -8671));
                // For example, a video closed midway reports onClose(false), while one played to
                // the end reports onCompleteAward and then onClose(true).
                if (callback != null) callback.onClose(videoFinished);
            }

            @Override
            public void onVideoPlayComplete() {
                videoFinished = true;
                // videoFinished was just set to true, so this condition comes down to the null
                // check on callback.
                if (videoFinished && callback != null)
                    callback.onCompleteAward();
                System.out.println($(38, 70, 5749));
            }

            @Override
            public void onVideoPlayError(String errMsg) {
                if (callback != null)
                    callback.onFailed(errMsg);
                // Reports a playback error to the caller first, then logs it and sends it to
                // debugLog.
                Log.i(logTag, $(70, 88, -11502) + (errMsg != null ? errMsg : ""));
                debugLog(errMsg);

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onReward(Object... args) {

            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        });
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                // 设置拉取广告超时时间
                .setFetchTimeout(3000)
                .build();
        // 加载视频广告
        mRewardVideoAd.loadAd(params);
    }

    /**
     * 原生icon广告
     */
    @Override
    public void showNativeIcon(int x, int y, int width, final AdCallback callback) {
        if (iconAd == null) {
            iconAd = new opNativeAd_icon(context, oppo_ad_native_icon);
        }
        // Wraps the caller's callback without touching adCallback, so icon events never clear or
        // replace the interstitial callback. A failure ends here, with no fallback slot.
        AdCallback iconCallback = new AdCallback() {
            private static short[] $ = {-32545, -32545, -32545, -32545, -32545, -32545, -32545, -32545, -32545, -32545,
                    -32545, -32545, -32545, -32545, -32545, -32545, -32613, -32614, -32587, -32624, -32585, -32616,
                    -32611, -32617, -32609, -26895, -26895, -26895, -26895, -26895, -26895, -26895, -26895, -26895,
                    -26895, -26895, -26895, -26895, -26895, -26895, -26895, -26955, -26956, -26981, -26946, -26983,
                    -26954, -26955, -26967, -26945, 25614, 25614, 25614, 25614, 25614, 25614, 25614, 25614, 25614,
                    25614, 25614, 25614, 25614, 25614, 25614, 25614, 25674, 25675, 25700, 25665, 25699, 25668, 25676,
                    25673, 25664, 25665, 25631, 25664, 25687, 25687, 25704, 25686, 25666, 25624};

            @Override
            public void onCompleteAward() {

            }

            @Override
            public void onGgShow() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onGgShow();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                Log.i(logTag, $(50, 84, 25637) + (s != null ? s : ""));
                if (callback != null) {
                    callback.onFailed(s);
                }
                debugLog(s);
            }

            @Override
            public void onClose(boolean v) {
                if (callback != null) {
                    callback.onClose(v);
                }
                lastAdCloseTime = System.currentTimeMillis();
                Log.i(logTag, $(25, 50, -26918));
            }

            @Override
            public void onClick() {
                Log.i(logTag, $(0, 25, -32524));
                if (callback != null) {
                    callback.onClick();
                }
            }

            private static String $(int i, int i1, int i2) {
                char[] cs = new char[i1 - i];
                for (int i3 = 0; i3 < i1 - i; i3++) {
                    cs[i3] = (char) ($[i + i3] ^ i2);
                }
                return new String(cs);
            }
        };
        // x and y are passed as the position, and the same iconAd object loads again on every
        // call.
        iconAd.loadAd(x, y, iconCallback);
    }

    /**
     * 隐藏原生icon广告
     */
    @Override
    public void hideNativeIcon() {

        System.out.println($(506, 527, 8773));
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding runs on the UI thread, and only when an icon ad has been created by an
                // earlier showNativeIcon.
                if (iconAd != null) {
                    iconAd.hideNativeIcon();
                }
            }
        });
    }

    @Override
    public void hideHengfObg() {


    }

    /**
     * Has an empty body, so the callback never receives an event from this call.
     */
    @Override
    public void fsSpingObj(AdCallback callback) {

    }

    @Override
    public void preloadSping() {

    }

    /**
     * Reports true unconditionally.
     */
    @Override
    public boolean isSpingReady() {
        return true;
    }

    // 字符串解码
    private static String $(int i, int i1, int i2) {
        // Builds a string of i1 - i characters from $[i] up to but excluding $[i1], XORing each
        // entry with key i2 and narrowing the result to char. For example, $(0, 13, k) reads
        // entries 0 through 12 and returns 13 characters. i must not exceed i1, and i1 must not
        // exceed the array length.
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }
}
