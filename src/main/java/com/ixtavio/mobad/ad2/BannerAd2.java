/*
 * Adapts the SDK's UnifiedBannerView to the BannerAd interface by owning a RelativeLayout that the
 * banner view is attached to and that callers get from getAdView. The constructor builds the
 * container and banner view, and posts a main-thread step that places the banner inside the
 * container. loadWithToken stores the caller's extra text and calls loadBanner, which records the
 * start time, rebuilds the banner view if it was destroyed, and asks the SDK to load. SDK
 * callbacks then send statistics through StatisticReporter and forward results to the BannerAdBase
 * notify methods. The exposed and clicked flags are shared across callbacks and reset whenever a
 * new ad is received.
 */
package com.ixtavio.mobad.ad2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.report.StatisticReporter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * banner广告对接层实现类
 */
public class BannerAd2 extends BannerAdBase implements BannerAd {
    /**
     * Character table read by the static decode; each call reads only the slice from start up to
     * end.
     */
    private static short[] encoded = {793, 794, 778, 4253, 4254, 4238, 3836, 3839, 3823, 3833, 3802, 3797, 3797, 3806,
            3785, 3834, 3807, 1448, 1451, 1467, 1453, 1422, 1409, 1409, 1418, 1437, 1454, 1419, 1487, 1411, 1408, 1422,
            1419, 1454, 1419};
    private Context context;
    private WeakReference<Activity> activityRef;
    private String posId;
    private String unitId;
    private UnifiedBannerView bannerView;
    private RelativeLayout container;
    /**
     * Chooses the refresh value handed to setRefresh in initBanner: 30 when true, 0 when false.
     */
    private boolean refreshEnabled;
    /**
     * Set by loadBanner at each load; the received and error reports subtract it from the current
     * elapsed time.
     */
    private long loadStartTime;
    /**
     * Holds the argument of the last loadWithToken call and is attached to every statistic report.
     */
    private String extraInfo;
    /**
     * Volatile so that a write made in one SDK callback is seen by any other thread that reads it
     * later.
     */
    private volatile boolean exposed = false;
    private volatile boolean clicked = false;
    private static final Set<String> registeredKeys = new HashSet<>();

    // Decodes a masked string from the table: each char is XORed with the key.
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, one per table entry. For example, start 3 and end
        // 6 gives three characters from entries 3, 4 and 5.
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
    public BannerAd2(Activity activity, String posId, String unitId, boolean isRefresh, BannerAdListener adListener) {
        super(adListener);
        // Only the application context is kept in a strong field. The Activity goes to the banner
        // view and is otherwise held only weakly, so this object keeps no strong Activity reference.
        context = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        this.posId = posId;
        this.unitId = unitId;
        this.refreshEnabled = isRefresh;
        // The container is created before initBanner so the posted attach step and getAdView()
        // always find it.
        container = new RelativeLayout(context);
        initBanner(activity);
    }

    private void initBanner(final Activity activity) {

        // Every callback below is tied to this particular banner view, and the banner view is
        // created again whenever initBanner runs.
        bannerView = new UnifiedBannerView(activity, unitId, new UnifiedBannerADListener() {
            private final short[] encoded = {19453, 19454, 19438, 19448, 19419, 19412, 19412, 19423, 19400, 19451,
                    19422, 17566, 17565, 17549, 17563, 17592, 17591, 17591, 17596, 17579, 17560, 17597, 17657, 17590,
                    17591, 17560, 17565, 17562, 17589, 17584, 17594, 17586, 17596, 17597, 21561, 21562, 21546, 23552,
                    -7631, -7630, -7646, -7628, -7657, -7656, -7656, -7661, -7676, -7625, -7662, -4203, -4202, -4218,
                    -4208, -4173, -4164, -4164, -4169, -4192, -4205, -4170, -4110, -4163, -4164, -4205, -4202, -4207,
                    -4162, -4163, -4191, -4169, -4195, -4188, -4169, -4192, -4162, -4173, -4181, -21217, -21220,
                    -21236, -21222, -21191, -21194, -21194, -21187, -21206, -21223, -21188, -20584, -20581, -20597,
                    -20579, -20546, -20559, -20559, -20550, -20563, -20578, -20549, -20481, -20560, -20559, -20578,
                    -20581, -20580, -20557, -20560, -20564, -20550, -20549, -19350, -19351, -19335, -30943, -30942,
                    -30926, -30940, -30969, -30968, -30968, -30973, -30956, -30937, -30974, -17146, -17147, -17131,
                    -17149, -17120, -17105, -17105, -17116, -17101, -17152, -17115, -17055, -17106, -17105, -17152,
                    -17147, -17148, -17095, -17103, -17106, -17102, -17100, -17101, -17116, -18038, -18039, -18023,
                    12703, 12700, 12684, 12698, 12729, 12726, 12726, 12733, 12714, 12697, 12732, 11441, 11442, 11426,
                    11444, 11415, 11416, 11416, 11411, 11396, 11447, 11410, 11478, 11417, 11416, 11447, 11442, 11450,
                    11411, 11408, 11394, 11447, 11398, 11398, 11418, 11423, 11413, 11415, 11394, 11423, 11417, 11416,
                    -9535, -9534, -9518, -9532, -9497, -9496, -9496, -9501, -9484, -9529, -9502, -11899, -11898,
                    -11882, -11904, -11869, -11860, -11860, -11865, -11856, -11901, -11866, -11806, -11859, -11860,
                    -11901, -11898, -11891, -11854, -11865, -11860, -11891, -11852, -11865, -11856, -11858, -11869,
                    -11845, 22537, 22538, 22554, 22540, 22575, 22560, 22560, 22571, 22588, 22543, 22570, 19956, 19959,
                    19943, 19953, 19922, 19933, 19933, 19926, 19905, 19954, 19927, 19859, 19932, 19933, 19954, 19959,
                    19937, 19926, 19920, 19926, 19930, 19909, 19926, 301, 302, 318, 296, 267, 260, 260, 271, 280, 299,
                    270, 330, 261, 260, 292, 261, 299, 302, 330, 263, 281, 269, 343, 12503, 12500, 12484, 12498,
                    12529, 12542, 12542, 12533, 12514, 12497, 12532, 10078, 10077, 10061, 10005, 10074, 10070, 10077,
                    10076, 9987, 14403, 14415, 14350, 14352, 14340, 14425};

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
                Logger.log(decode(0, 11, 19386),
                        decode(11, 34, 17625));
                // While the base class reports state 5, a click sends no report, leaves the flag
                // unchanged and notifies no one.
                if (5 == getState()) {
                    return;
                }
                // The last argument is true only for the first click since the most recent
                // onADReceive. A first click passes true and sets clicked, so every later click
                // passes false.
                StatisticReporter.getInstance().reportDeviceEvent(posId,
                    decode(34, 37, 21598),
                    extraInfo,
                    decode(37, 38, 23601), "",
                    !clicked);
                clicked = true;
                notifyClicked();
            }

            @Override
            public void onADCloseOverlay() {
                Logger.log(decode(38, 49, -7562),
                        decode(49, 77, -4142));
            }

            
            @Override
            public void onADClosed() {
                Logger.log(decode(77, 88, -21160),
                        decode(88, 110, -20513));
                if (5 == getState()) {
                    return;
                }
                // The close is reported before the view is torn down, so the report still carries
                // the current extraInfo.
                StatisticReporter.getInstance().reportWithTexts(posId,
                    decode(110, 113, -19443),
                    extraInfo);
                // The banner is hidden and destroyed, and the field is set to null, so the next
                // loadBanner rebuilds the view through initBanner.
                container.setVisibility(View.GONE);
                if(bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                notifyDismissed();
            }

            @Override
            public void onADExposure() {
                Logger.log(decode(113, 124, -30874),
                        decode(124, 148, -17087));
                if (5 == getState()) {
                    return;
                }
                // Like the click report, the last argument is true only for the first exposure
                // since the most recent onADReceive.
                StatisticReporter.getInstance().reportSimpleEvent(posId,
                    decode(148, 151, -17939),
                    extraInfo,
                    !exposed);
                exposed = true;
                notifyDisplayed();

            }

            
            @Override
            public void onADLeftApplication() {
                Logger.log(decode(151, 162, 12760),
                        decode(162, 193, 11510));
            }

            @Override
            public void onADOpenOverlay() {
                Logger.log(decode(193, 204, -9594),
                        decode(204, 231, -11838));
            }

            @Override
            public void onADReceive() {
                Logger.log(decode(231, 242, 22606),
                        decode(242, 265, 19891));
                // 重置标识
                exposed = false;
                clicked = false;
                // The statistic is sent before the listener hears of success, and its elapsed time
                // is measured from the loadStartTime of the current load.
                reportAdReceived();
                notifySuccess();
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own message is appended to a fixed prefix, and the result is only
                // written to the log.
                String msg = decode(265, 288, 362) + adError.getErrorMsg();
                Logger.log(decode(288, 299, 12432),
                        msg);
                // Statistics get the SDK's raw error code. The listener gets the code after
                // ErrorMapper.map, with the raw code and message in the text.
                reportError(adError.getErrorCode(), ErrorUtil.buildMessage(adError.getErrorCode(), adError.getErrorMsg()));
                // The listener text joins two fixed parts with the raw code and the SDK message.
                notifyError(ErrorMapper.map(adError.getErrorCode()), decode(299, 308, 10041) + adError.getErrorCode() + decode(308, 314, 14435) + adError.getErrorMsg());
            }

        });
        // 设置刷新间隔
        bannerView.setRefresh(refreshEnabled ? 30 : 0);
        // 设置是否下载应用需二次弹框确认
        bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
        // The attach step is posted to the main looper because it changes views. It runs only
        // after the current main-thread task ends, which may be after initBanner returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private final short[] encoded = {-16767, -16766, -16750, -16694, -16698, -16764, -16761, -16760, -16760,
                    -16765, -16748, -16698, -16761, -16766, -16698, -16753, -16747, -16698, -16760, -16749, -16758,
                    -16758, -26210, -26211, -26227, -26155, -26151, -26213, -26216, -26217, -26217, -26212, -26229,
                    -26151, -26229, -26212, -26214, -26212, -26224, -26225, -26212, -26151, -26213, -26228, -26227,
                    -26151, -26217, -26218, -26227, -26151, -26197, -26218, -26218, -26227, -26193, -26224, -26212,
                    -26226};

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
                // No view work is done while the base class reports state 5.
                if (5 == getState()) {
                    return;
                }
                if (bannerView == null) {
                    notifyError(-1, decode(0, 22, -16666));
                    return;
                }
                if(container == null) {
                    notifyError(-1, decode(22, 58, -26119));
                    return;
                }
                // Old children are removed first, so the container holds only the current banner
                // even after initBanner has run several times.
                container.removeAllViews();
                // 设置容器大小
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DisplayUtils.getScreenWidth(context),
                        DisplayUtils.dpToPx(context, 57.0F)
                );
                container.addView(bannerView, layoutParams);
                container.setVisibility(View.VISIBLE);
            }
                    
        });
    }

    
    @Override
    protected boolean loadWithToken(String oriPkg) {
        // Always returns true; load failures reach the listener later through onNoAD or the error
        // path in loadBanner.
        Logger.log(decode(6, 17, 3771),
                decode(17, 35, 1519));
        extraInfo = oriPkg;
        loadBanner();
        return true;
    }

    @Override
    public int getAdType() {
        // Always returns 0.
        return 0;
    }

    @Override
    public View getAdView() {
        // Returns the same container for the object's whole life; only the banner view inside it
        // is replaced.
        return container;
    }

    @Override
    public void onSizeChanged(int containerWidth, int containerHeight) {
        // do nothing
    }

    @Override
    public void release() {
        // The base class is released first, and destroyBanner then schedules the view teardown on
        // ServiceExecutor.
        super.release();
        destroyBanner();
    }

    /**
     * 加载广告
     */
    private void loadBanner() {
        // The clock starts before the null check, so the error path also runs after a fresh start
        // time has been set.
        loadStartTime = SystemClock.elapsedRealtime();
        // The field is null after onADClosed or destroyBanner. The banner is then rebuilt from the
        // weakly held Activity, and if that Activity has been collected the listener gets error -1
        // and nothing is loaded.
        if (bannerView == null) {
            Activity activity = activityRef.get();
            if (activity == null) {
                notifyError(-1, "activity released");
                return;
            }
            initBanner(activity);
        }
        // The result arrives only through the SDK callbacks set up in initBanner.
        bannerView.loadAD();
    }

    /**
     * 销毁广告
     */
    private void destroyBanner() {
        // The teardown runs on ServiceExecutor, not on the calling thread, and is skipped entirely
        // while the base class reports state 5.
        ServiceExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                if (5 == getState()) {
                    return;
                }
                // Views are removed before destroy so that the container no longer holds a
                // destroyed banner view.
                if (container != null) {
                    container.removeAllViews();
                }
                if (bannerView != null) {
                    bannerView.destroy();
                }
                bannerView = null;
            }
        });
    }

    /**
     * 广告数据加载完成后上报统计
     */
    private void reportAdReceived() {
        // Sends the time since loadStartTime in milliseconds; for example, a load that starts at
        // 1000 and a receipt at 1450 gives 450. A null extraInfo is sent as an empty string.
        StatisticReporter.getInstance().reportTimedEvent(posId,
            decode(3, 6, 4346),
            extraInfo == null ? "" : extraInfo,
            SystemClock.elapsedRealtime() - loadStartTime);
    }

    /**
     * 广告错误异常上报统计
     * 
     * @param errCode
     * @param errMsg
     */
    private void reportError(int errCode, String errMsg) {
        // Uses the same elapsed-time rule and null-to-empty rule as reportAdReceived, and adds the
        // raw error code and the message built by ErrorUtil.
        StatisticReporter.getInstance().reportWithExtra(posId,
            decode(0, 3, 894),
            extraInfo == null ? "" : extraInfo,
            errCode,
            SystemClock.elapsedRealtime() - loadStartTime,
            errMsg);
    }
}
