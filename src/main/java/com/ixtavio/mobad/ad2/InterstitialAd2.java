/*
 * Adapts the SDK's UnifiedInterstitialAD to the package's interstitial interface on top of
 * InterstitialAdBase, which receives the cache time limit and the listener. The constructor
 * creates the SDK object with a listener whose callbacks send statistics and then call the base
 * notify methods. loadAd stores the extra text and start time before asking the SDK to load.
 * Success is signaled only when rendering succeeds, not when the ad is received, and showAd hands
 * the actual show call to ServiceExecutor. release closes and destroys the SDK object and clears
 * the field.
 */
package com.ixtavio.mobad.ad2;

import android.app.Activity;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.banner.InterstitialAdBase;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.report.StatisticReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

/**
 * 插屏广告对接层实现类
 */
public class InterstitialAd2 extends InterstitialAdBase implements com.ixtavio.mobad.api.interstitial.InterstitialAd2 {
    /**
     * Character table read by the static decode; each call uses only the slice from start up to
     * end.
     */
    private static short[] encoded = {3364, 3367, 3383, 3370, 3341, 3351, 3334, 3345, 3344, 3351, 3338, 3351, 3338,
            3330, 3343, 3362, 3335, 2592, 2603, 2583, 2604, 2603, 2611, 2660, 2598, 2609, 2608, 2660, 2602, 2609, 2600,
            2600, 2660, 2597, 2599, 2608, 2605, 2610, 2605, 2608, 2621};
    private String posId;
    private String unitId;
    private String sourceId;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set in loadAd; the render and error callbacks subtract it to report elapsed milliseconds.
     */
    private long loadStartTime;
    /**
     * Holds the argument of the last loadAd call and is attached to every statistic report.
     */
    private String extraInfo;
    /**
     * Volatile so that the reset made inside the success callable is seen by the click callback,
     * which may run on another thread.
     */
    private volatile boolean clicked = false;

    // Decodes a masked string from the table: each char is XORed with the key.
    private static String decode(int start, int end, int key) {
        // The output length is end - start. A start greater than end gives a negative length, and
        // creating the array then throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 构造函数
     * 
     * @param activity
     * @param posId
     * @param adListener
     */
    public InterstitialAd2(Activity activity,String sourceId, String posId, String unitId, int maxCachedTime, InterstitialAdListener adListener) {
        // maxCachedTime is used only by the base class; this class does not keep it.
        super(maxCachedTime, adListener);
        this.posId = posId;
        this.unitId = unitId;
        this.sourceId = sourceId;
        createInterstitial(activity);
    }

    private void createInterstitial(final Activity activity) {
        // The SDK object and its listener are created once, in the constructor; no path in this
        // class recreates them.
        interstitialAd = new UnifiedInterstitialAD(activity, unitId, new UnifiedInterstitialADListener() {
            private final short[] encoded = {16790, 16789, 16773, 16792, 16831, 16805, 16820, 16803, 16802, 16805,
                    16824, 16805, 16824, 16816, 16829, 16784, 16821, 23024, 23027, 23011, 23038, 23001, 22979, 22994,
                    22981, 22980, 22979, 23006, 22979, 23006, 22998, 23003, 23030, 22995, 22935, 23000, 23001, 23030,
                    23027, 23028, 23003, 23006, 22996, 23004, 22994, 22995, 32263, 32260, 32276, 18303, -17765,
                    -17768, -17784, -17771, -17742, -17752, -17735, -17746, -17745, -17752, -17739, -17752, -17739,
                    -17731, -17744, -17763, -17736, -23558, -23559, -23575, -23564, -23597, -23607, -23592, -23601,
                    -23602, -23607, -23596, -23607, -23596, -23588, -23599, -23556, -23591, -23651, -23598, -23597,
                    -23556, -23559, -23554, -23599, -23598, -23602, -23592, -23591, -22359, -22358, -22342, -27056,
                    -27053, -27069, -27042, -27015, -27037, -27022, -27035, -27036, -27037, -27010, -27037, -27010,
                    -27018, -27013, -27050, -27021, -30351, -30350, -30366, -30337, -30376, -30398, -30381, -30396,
                    -30395, -30398, -30369, -30398, -30369, -30377, -30374, -30345, -30382, -30442, -30375, -30376,
                    -30345, -30350, -30349, -30386, -30394, -30375, -30395, -30397, -30396, -30381, -18095, -18094,
                    -18110, 11468, 11471, 11487, 11458, 11493, 11519, 11502, 11513, 11512, 11519, 11490, 11519, 11490,
                    11498, 11495, 11466, 11503, 16351, 16348, 16332, 16337, 16374, 16364, 16381, 16362, 16363, 16364,
                    16369, 16364, 16369, 16377, 16372, 16345, 16380, 16312, 16375, 16374, 16345, 16348, 16340, 16381,
                    16382, 16364, 16345, 16360, 16360, 16372, 16369, 16379, 16377, 16364, 16369, 16375, 16374, -30944,
                    -30941, -30925, -30930, -30967, -30957, -30974, -30955, -30956, -30957, -30962, -30957, -30962,
                    -30970, -30965, -30938, -30973, -27532, -27529, -27545, -27526, -27555, -27577, -27562, -27583,
                    -27584, -27577, -27558, -27577, -27558, -27566, -27553, -27534, -27561, -27629, -27556, -27555,
                    -27534, -27529, -27524, -27581, -27562, -27555, -27562, -27561, 22184, 22187, 22203, 22182, 22145,
                    22171, 22154, 22173, 22172, 22171, 22150, 22171, 22150, 22158, 22147, 22190, 22155, 17211, 17208,
                    17192, 17205, 17170, 17160, 17177, 17166, 17167, 17160, 17173, 17160, 17173, 17181, 17168, 17213,
                    17176, 17244, 17171, 17170, 17213, 17208, 17198, 17177, 17183, 17177, 17173, 17162, 17177, 12389,
                    12390, 12406, 12395, 12364, 12374, 12359, 12368, 12369, 12374, 12363, 12374, 12363, 12355, 12366,
                    12387, 12358, 12290, 12365, 12364, 12396, 12365, 12387, 12390, 12290, 12367, 12369, 12357, 12319,
                    14245, 14246, 14262, 14251, 14220, 14230, 14215, 14224, 14225, 14230, 14219, 14230, 14219, 14211,
                    14222, 14243, 14214, 13551, 13548, 13564, 675, 672, 688, 744, 679, 683, 672, 673, 766, 9626, 9622,
                    9691, 9669, 9681, 9612, 13440, 13443, 13459, 13454, 13481, 13491, 13474, 13493, 13492, 13491,
                    13486, 13491, 13486, 13478, 13483, 13446, 13475, 13767, 13764, 13780, 13769, 13806, 13812, 13797,
                    13810, 13811, 13812, 13801, 13812, 13801, 13793, 13804, 13761, 13796, 13728, 13807, 13806, 13778,
                    13797, 13806, 13796, 13797, 13810, 13766, 13793, 13801, 13804, 6048, 6075, 6133, 6035, 6068, 6076,
                    6073, 4206, 4205, 4221, 9563, 9560, 9544, 9488, 9567, 9555, 9560, 9561, 9478, 9500, 9489, 9485,
                    9488, 9500, 9553, 9551, 9563, 9478, 9500, 9550, 9561, 9554, 9560, 9561, 9550, 9500, 9562, 9565,
                    9557, 9552, -21866, -21867, -21883, -21864, -21825, -21851, -21836, -21853, -21854, -21851,
                    -21832, -21851, -21832, -21840, -21827, -21872, -21835, -31106, -31107, -31123, -31120, -31145,
                    -31155, -31140, -31157, -31158, -31155, -31152, -31155, -31152, -31144, -31147, -31112, -31139,
                    -31207, -31146, -31145, -31125, -31140, -31145, -31139, -31140, -31157, -31126, -31156, -31142,
                    -31142, -31140, -31158, -31158, -24199, -24198, -24214, 24340, 24343, 24327, 24346, 24381, 24359,
                    24374, 24353, 24352, 24359, 24378, 24359, 24378, 24370, 24383, 24338, 24375, 26368, 26371, 26387,
                    26382, 26409, 26419, 26402, 26421, 26420, 26419, 26414, 26419, 26414, 26406, 26411, 26374, 26403,
                    26471, 26408, 26409, 26385, 26414, 26403, 26402, 26408, 26372, 26406, 26404, 26415, 26402, 26403};

            // Decodes a masked string from the table: each char is XORed with the key.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onADClicked() {
                Logger.log(decode(0, 17, 16849),
                        decode(17, 46, 22967));
                // The last argument is true only for the first click after the most recent
                // successful render, because that render's callable clears clicked. Every later
                // click passes false.
                StatisticReporter.getInstance().reportDeviceEvent(posId,
                    decode(46, 49, 32352),
                    extraInfo,
                    decode(49, 50, 18254), "",
                    !clicked);
                clicked = true;
                notifyClick();
            }

            @Override
            public void onADClosed() {
                Logger.log(decode(50, 67, -17700),
                        decode(67, 95, -23619));
                // The close is reported and then passed to the listener as a dismiss, and the SDK
                // object is left as it is.
                StatisticReporter.getInstance().reportWithTexts(posId,
                    decode(95, 98, -22322),
                    extraInfo);
                notifyDismiss();
            }

            @Override
            public void onADExposure() {
                Logger.log(decode(98, 115, -27113),
                        decode(115, 145, -30410));
                // Unlike the click report, the exposure flag is always true; there is no per-ad
                // exposure flag.
                StatisticReporter.getInstance().reportSimpleEvent(posId,
                    decode(145, 148, -18122),
                    extraInfo,
                    true);
                notifyShow();
            }

            @Override
            public void onADLeftApplication() {
                Logger.log(decode(148, 165, 11403),
                        decode(165, 202, 16280));
            }

            @Override
            public void onADOpened() {
                Logger.log(decode(202, 219, -30873),
                        decode(219, 247, -27597));
            }

            @Override
            public void onADReceive() {
                // Receiving the ad only writes a log entry; the listener hears of success in
                // onRenderSuccess.
                Logger.log(decode(247, 264, 22255),
                        decode(264, 293, 17276));
            }

            @Override
            public void onNoAD(AdError adError) {
                String errMsg = decode(293, 322, 12322) + adError.getErrorMsg();
                Logger.log(decode(322, 339, 14306),
                        errMsg);
                // Statistics get the SDK's raw code and the time since loadAd. The listener gets
                // the code after ErrorMapper.map, with the raw code and message in its text.
                StatisticReporter.getInstance().reportWithExtra(posId,
                    decode(339, 342, 13448),
                    extraInfo,
                    adError.getErrorCode(),
                    SystemClock.elapsedRealtime() - loadStartTime,
                    ErrorUtil.buildMessage(adError.getErrorCode(), adError.getErrorMsg()));
                notifyError(ErrorMapper.map(adError.getErrorCode()), decode(342, 351, 708) + adError.getErrorCode() + decode(351, 357, 9654) + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail() {
                String errMsg = decode(374, 404, 13696);
                Logger.log(decode(357, 374, 13511),
                        errMsg);
                // A render failure reports code -1 to statistics but builds its message with 6000.
                // The listener gets ErrorMapper.map(-1).
                StatisticReporter.getInstance().reportWithExtra(posId,
                        decode(411, 414, 4105),
                        extraInfo, -1,
                        SystemClock.elapsedRealtime() - loadStartTime,
                        ErrorUtil.buildMessage(6000, decode(404, 411, 6101)));
                notifyError(ErrorMapper.map(-1), decode(414, 444, 9532));
            }

            @Override
            public void onRenderSuccess() {
                 String msg = decode(461, 494, -31175);
                 Logger.log(decode(444, 461, -21807),
                             msg);
                 // Load time is measured from loadAd up to a successful render, not up to
                 // onADReceive.
                 StatisticReporter.getInstance().reportTimedEvent(posId,
                         decode(494, 497, -24290),
                         extraInfo,
                                 SystemClock.elapsedRealtime() - loadStartTime);
                 // The callable is passed to the base class. When called, it clears clicked so the
                 // next click counts as a first click, and it returns true.
                 notifySuccessWithCallable(new Callable<Boolean>() {
                    
                    @Override
                    public Boolean call() throws Exception {
                        clicked = false;
                        return true;
                    }
                });
            }

            @Override
            public void onVideoCached() {
                Logger.log(decode(497, 514, 24403),
                        decode(514, 545, 26439));
            }

        });
    }

    @Override
    protected boolean showAd(final Activity activity) {
        // A null Activity is only logged and returns false, and nothing is scheduled.
        if (null == activity) {
            Logger.log(decode(0, 17, 3427),
                    decode(17, 41, 2628));
            return false;
        }
        // The show call is queued on ServiceExecutor, and this method returns true without waiting
        // for it to run.
        ServiceExecutor.execute(new Runnable() {
            private final short[] encoded = {-17165, -17168, -17184, -17155, -17190, -17216, -17199, -17210, -17209,
                    -17216, -17187, -17216, -17187, -17195, -17192, -17163, -17200, -17454, -17463, -17458, -17450,
                    -17535, -17472, -17467, -17535, -17468, -17453, -17453, -17458, -17453, -17535, -17467, -17468,
                    -17454, -17451, -17453, -17458, -17448, -17535, -17454, -17451, -17472, -17451, -17468};

            // Decodes a masked string from the table: each char is XORed with the key.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // If the base class reports state 5 by the time the task runs, the show is only
                // logged and skipped.
                if (5 == getState()) {
                    Logger.log(decode(0, 17, -17228),
                    decode(17, 44, -17503));
                    return;
                }
                interstitialAd.show(activity);
            }
        });
        return true;
    }

    @Override
    protected boolean loadAd(String oriPkg) {
        // Both fields are set before loadAD, so any callback from this load sees the current
        // extraInfo and start time.
        extraInfo = oriPkg;
        loadStartTime = SystemClock.elapsedRealtime();
        interstitialAd.loadAD();
        // Always returns true; load failures reach the listener later through onNoAD or
        // onRenderFail.
        return true;
    }

    @Override
    public int getAdType() {
        // Always returns 0.
        return 0;
    }

    @Override
    public void release() {
        super.release();
        // The ad is closed before it is destroyed. The field is then set to null, so a second
        // release finds null and calls neither close nor destroy again.
        if (null != interstitialAd) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

}
