/*
 * Loads and shows a full-screen video ad through the injected TTVfNative loader, within the
 * AbstractFullScreenAd lifecycle. loadAd builds a slot whose orientation comes from the
 * constructor's portrait flag. The load callback reports timing and hands the object to bindVideo.
 * bindVideo posts to the main looper a callable for notifySuccessWithCallable; that callable
 * attaches the interaction listener, enables the download bar and stores the object in fullVideoAd
 * for showAd. Interaction callbacks report and forward show, bar click, close and video
 * completion, and completion goes straight to the InterstitialVideoAdListener. Bar clicks and
 * completion are ignored while getState() returns 5.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.banner.AbstractFullScreenAd;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.concurrent.Callable;

public class FullScreenVideoAd extends AbstractFullScreenAd implements InterstitialVideoAd {
    // XOR-masked string data, read through decode()
    private static short[] ENCODED_STRINGS = {3741, 3734, 3754, 3729, 3734, 3726, 3801, 3739, 3724, 3725, 3801, 3735,
            3724, 3733, 3733, 3801, 3736, 3738, 3725, 3728, 3727, 3728, 3725, 3712, 7204, 7221, 7226, 7219, 7227, 7224,
            7229, 7226, 3727, 3727, 3803, 3742, 3721, 3721, 3732, 3721, 3803, 3733, 3732, 3727, 3803, 3730, 3733, 3730,
            3727};
    private final static String TAG = FullScreenVideoAd.class.getSimpleName();
    private String posId;
    private Context appContext;
    private String codeId;
    private TTVfNative adLoader;
    /**
     * Assigned only inside bindVideo's callable, after its listener is attached, and cleared by
     * release; showAd needs it to be non-null.
     */
    private TTFullVideoObject fullVideoAd;
    /**
     * Reset to false each time a video is bound, so the first bar click on each loaded ad carries
     * a true first-click flag.
     */
    private boolean clicked = false;
    private Handler mainHandler;
    /**
     * Same listener given to super, kept with its video type so onVideoComplete can be called
     * directly.
     */
    private InterstitialVideoAdListener adListener;
    /**
     * true selects orientation 1 in the slot request and false selects 2.
     */
    private final boolean portrait;

    // Decodes the slice [start, end) of the masked data with the given key
    private static String decode(int start, int end, int key) {
        // XORs each element of the slice with the key, giving end - start chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The Activity is used only to take its application context; the Activity itself is not kept.
     */
    public FullScreenVideoAd(Activity activity, String posId, String codeId, boolean isPortrait, int adStyle,
                             TTVfNative adLoader, InterstitialVideoAdListener listener) {
        super(adStyle, listener);
        this.appContext = activity.getApplicationContext();
        this.posId = posId;
        this.codeId = codeId;
        this.portrait = isPortrait;
        this.adLoader = adLoader;
        this.adListener = listener;
        mainHandler = new Handler(appContext.getMainLooper());
    }

    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * All binding happens inside the callable, on the main looper, so fullVideoAd is set only
     * through notifySuccessWithCallable.
     */
    private void bindVideo(final TTFullVideoObject videoAd, final String requestId) {
        Handler handler = new Handler(appContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifySuccessWithCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Clears the click flag left by any earlier ad before the new listener can
                        // report clicks.
                        clicked = false;
                        videoAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {
                            private final short[] encodedStrings = {-24421, -24421, -24442, -24415, -24389, -24406,
                                    -24387, -24388, -24389, -24410, -24389, -24410, -24402, -24413, -24423, -24410,
                                    -24405, -24406, -24416, -24434, -24405, -24337, -24416, -24415, -24434, -24405,
                                    -24436, -24413, -24416, -24388, -24406, -28075, -28092, -28085, -28094, -28086,
                                    -28087, -28084, -28085, 21917, 21917, 21888, 21927, 21949, 21932, 21947, 21946,
                                    21949, 21920, 21949, 21920, 21928, 21925, 21919, 21920, 21933, 21932, 21926, 21896,
                                    21933, 21993, 21926, 21927, 21896, 21933, 21914, 21921, 21926, 21950, 18576, 18561,
                                    18574, 18567, 18575, 18572, 18569, 18574, 22972, 22972, 22945, 22918, 22940, 22925,
                                    22938, 22939, 22940, 22913, 22940, 22913, 22921, 22916, 22974, 22913, 22924, 22925,
                                    22919, 22953, 22924, 22984, 22919, 22918, 22971, 22915, 22913, 22936, 22936, 22925,
                                    22924, 22974, 22913, 22924, 22925, 22919, -31171, -31171, -31200, -31225, -31203,
                                    -31220, -31205, -31206, -31203, -31232, -31203, -31232, -31224, -31227, -31169,
                                    -31232, -31219, -31220, -31226, -31192, -31219, -31159, -31226, -31225, -31192,
                                    -31219, -31169, -31232, -31219, -31220, -31226, -31189, -31224, -31205, -31190,
                                    -31227, -31232, -31222, -31230, -31415, -31400, -31401, -31394, -31402, -31403,
                                    -31408, -31401, -3170, -3170, -3197, -3164, -3138, -3153, -3144, -3143, -3138,
                                    -3165, -3138, -3165, -3157, -3162, -3172, -3165, -3154, -3153, -3163, -3189, -3154,
                                    -3094, -3163, -3164, -3172, -3165, -3154, -3153, -3163, -3191, -3163, -3161, -3142,
                                    -3162, -3153, -3138, -3153};

                            // XOR-decodes a slice of this listener's own array.
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onShow() {
                                // Reports the show with a true flag and notifies the base class.
                                Logger.debug(TAG, decode(39, 69, 21961));
                                StatisticReporter.getInstance().reportSimpleEvent(posId, decode(69, 77, 18656), requestId,true);
                                notifyShow();
                            }

                            @Override
                            public void onVideoBarClick() {
                                Logger.debug(TAG, decode(113, 152, -31127));
                                // Reads the field once, so the null check and both
                                // getInteractionType calls use the same object even if release
                                // clears the field meanwhile.
                                TTFullVideoObject ad = fullVideoAd;
                                // In state 5, and when no ad is stored, the click is neither
                                // reported nor notified; otherwise notifyClick is posted to the
                                // main looper.
                                if (getState() != 5 && ad != null) {
                                    StatisticReporter.getInstance().reportDeviceEvent(posId, decode(152, 160, -31431), requestId,
                                            InteractionHelper.getInteractionType(ad.getInteractionType()), InteractionHelper.getInteractionDesc(ad.getInteractionType()), !clicked);
                                    clicked = true;
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            notifyClick();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onClose() {
                                // Reports the close and notifies the base class; fullVideoAd is
                                // not cleared here.
                                Logger.debug(TAG, decode(0, 31, -24369));
                                StatisticReporter.getInstance().reportWithTexts(posId, decode(31, 39, -28123), requestId);
                                notifyDismiss();
                            }

                            @Override
                            public void onVideoComplete() {
                                Logger.debug(TAG, decode(160, 197, -3126));
                                // Completion goes to adListener directly on the callback's thread
                                // rather than being posted, and only when the state is not 5 and a
                                // listener exists.
                                if (getState() != 5 && adListener != null) {
                                    adListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                // Skipping is only logged; no report or notification follows.
                                Logger.debug(TAG, decode(77, 113, 23016));
                            }


                        });
                        videoAd.setShowDownLoadBar(true);//设置下载bar显示
                        // Assigned after the listener and the bar setting, so any object showAd
                        // plays already has its listener.
                        fullVideoAd = videoAd;
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Only drops the reference; no destroy call is made on the SDK object here.
        fullVideoAd = null;
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (activity == null) {
            // A null activity is logged and rejected with false, before fullVideoAd is touched.
            Logger.debug(TAG, decode(0, 24, 3833));
            return false;
        }
        // Relies on bindVideo's callable having stored fullVideoAd.
        fullVideoAd.showFullVideoVs(activity);
        return true;
    }

    @Override
    protected boolean loadAd(final String requestId) {
        // Without SDK initialisation, the request is skipped, reported with code -20001 and
        // duration 0, and notified as error -1, while the method still returns true.
        if (!TTVfSdk.isInitSuccess()) {
            StatisticReporter.getInstance().reportWithCount(posId, decode(24, 32, 7252), requestId,
                    -20001, 0);
            notifyError(-1, decode(32, 49, 3835));
            return true;
        }
        // Requests images of 1080 by 1920 with deep links enabled and download type 1; orientation
        // is added below.
        VfSlot.Builder builder = new VfSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(1);
        if (portrait) {
            builder.setOrientation(1);
        } else {
            builder.setOrientation(2);
        }
        VfSlot vfSlot = builder.build();
        // Monotonic start time; each report from this load subtracts it from the current
        // elapsedRealtime.
        final long startTime=SystemClock.elapsedRealtime();
        adLoader.loadFullVideoVs(vfSlot, new TTVfNative.FullScreenVideoAdListener() {
            private final short[] encodedStrings = {-16753, -16753, -16750, -16715, -16721, -16706, -16727, -16728,
                    -16721, -16718, -16721, -16718, -16710, -16713, -16755, -16718, -16705, -16706, -16716, -16742,
                    -16705, -16645, -16716, -16715, -16738, -16727, -16727, -16716, -16727, -16645, -16714, -16728,
                    -16708, -16666, -23540, -23523, -23534, -23525, -23533, -23536, -23531, -23534, -31829, -31829,
                    -31745, -31814, -31827, -31827, -31824, -31827, -31771, -16463, -16463, -16468, -16501, -16495,
                    -16512, -16489, -16490, -16495, -16500, -16495, -16500, -16508, -16503, -16461, -16500, -16511,
                    -16512, -16502, -16476, -16511, -16443, -16502, -16501, -16477, -16496, -16503, -16503, -16458,
                    -16506, -16489, -16512, -16512, -16501, -16461, -16500, -16511, -16512, -16502, -16474, -16508,
                    -16506, -16499, -16512, -16511, -19397, -19397, -19418, -19455, -19429, -19446, -19427, -19428,
                    -19429, -19450, -19429, -19450, -19442, -19453, -19399, -19450, -19445, -19446, -19456, -19410,
                    -19445, -19377, -19456, -19455, -19415, -19430, -19453, -19453, -19396, -19444, -19427, -19446,
                    -19446, -19455, -19399, -19450, -19445, -19446, -19456, -19412, -19442, -19444, -19449, -19446,
                    -19445, 6023, 6023, 6042, 6077, 6055, 6070, 6049, 6048, 6055, 6074, 6055, 6074, 6066, 6079, 6021,
                    6074, 6071, 6070, 6076, 6034, 6071, 6131, 6076, 6077, 6037, 6054, 6079, 6079, 6016, 6064, 6049,
                    6070, 6070, 6077, 6021, 6074, 6071, 6070, 6076, 6034, 6071, 6047, 6076, 6066, 6071, 3139, 3154,
                    3165, 3156, 3164, 3167, 3162, 3165, 3023, 3023, 2971, 3038, 3017, 3017, 3028, 3017, 2971, 3020,
                    3026, 3023, 3027, 2971, 3029, 3022, 3031, 3031, 2971, 3017, 3038, 3016, 3019, 3028, 3029, 3016,
                    3038, 11387, 11370, 11365, 11372, 11364, 11367, 11362, 11365};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onError(int code, String message) {
                // The SDK message is appended to a decoded prefix in both the log and the error
                // notification, and the code is mapped only for notifyError.
                Logger.debug(TAG, decode(0, 34, -16677) + message);
                StatisticReporter.getInstance().reportWithCount(posId, decode(34, 42, -23428), requestId, code,
                        SystemClock.elapsedRealtime() - startTime);
                notifyError(ErrorCodeMapper.map(code), decode(42, 51, -31777) + message);
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ttFullVideoObject) {
                // Here success is reported when the object loads rather than after rendering, and
                // the elapsed time is measured up to that point.
                Logger.debug(TAG, decode(141, 186, 6099));
                String errMsg=decode(194, 221, 3003);
                // A null object is reported with code -20000 and notified as error -1, and nothing
                // is bound.
                if (ttFullVideoObject==null){
                    StatisticReporter.getInstance().reportWithCount(posId, decode(186, 194, 3123), requestId,
                            -20000, SystemClock.elapsedRealtime() - startTime);
                    notifyError(-1, errMsg);
                }else {
                    StatisticReporter.getInstance().reportTimedEvent(posId, decode(221, 229, 11275), requestId,
                            SystemClock.elapsedRealtime() - startTime);
                    // The ad becomes available only once bindVideo's posted callable runs.
                    bindVideo(ttFullVideoObject, requestId);
                }

            }

            @Override
            public void onFullVideoCached() {
                Logger.debug(TAG, decode(51, 96, -16411));
            }

            @Override
            public void onFullVideoCached(TTFullVideoObject ttFullVideoObject) {
                Logger.debug(TAG, decode(96, 141, -19345));

            }
        });
        // Returns true on every path; results arrive through the callbacks.
        return true;
    }

}
