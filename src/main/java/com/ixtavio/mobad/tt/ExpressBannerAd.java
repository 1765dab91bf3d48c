/*
 * Loads one template banner ad through the TTVfNative loader, renders it, and places the rendered
 * view in a RelativeLayout container that callers get from getAdView. loadWithToken stores the
 * session id and starts a TaskRunner whose callback runs startLoad, which checks SDK init, builds
 * a VfSlot from the current express size and requests the ad. The load callback takes the first
 * object, attaches interaction and dislike listeners, and calls render. Only a successful render
 * swaps that object into expressObject and adds its view to the container. Each branch sends a
 * StatisticReporter event, ends the task, and may notify the base class.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.device.TaskRunner;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于TTVfNative模板广告的banner广告实现
 */

public class ExpressBannerAd extends BannerAdBase implements BannerAd {
    //编码后的字符串数据，由decodeString按区间与密钥还原
    private static short[] encodedStrings = {4170, 4168, 4165, 4216, 4179, 4179, 4216, 4181, 4168, 4168, 4179, 4177, 4174, 4162,
            4176, 4216, 4179, 4166, 4160, 7118, 7118, 7062, 7066, 7112, 7135, 7124, 7134, 7135, 7112, 7066, 7135, 7112,
            7112, 7125, 7112, 7040, 6178, 6243, 6269, 6249, 6196, 9000, 9017, 9014, 9023, 9015, 9012, 9009, 9014, 7583,
            7583, 7627, 7566, 7577, 7577, 7556, 7577, 7627, 7557, 7556, 7583, 7627, 7554, 7557, 7554, 7583, 2459, 2442,
            2437, 2444, 2436, 2439, 2434, 2437, 1893, 1908, 1915, 1906, 1914, 1913, 1916, 1915, 3334, 3344, 3329, 3366,
            3350, 3348, 3353, 3344, 3413, 3365, 3348, 3335, 3348, 3352, 3334, 3413, 3330, 3356, 3345, 3329, 3357, 3413,
            3407, 9220, 9224, 9280, 9293, 9281, 9295, 9280, 9308, 9234};
    private static final String TAG = ExpressBannerAd.class.getSimpleName();
    private static final Set<String> KEY_SET = new HashSet<>();
    private Activity activity;
    private RelativeLayout container;
    private String sessionId;
    private String posId;
    private String codeId;
    private boolean slideEnabled;
    /**
     * True once the current ad object has been shown; reportShow passes its negation, so only the
     * first show of each object is flagged. replaceExpressObject resets it.
     */
    private boolean showReported = false;
    private boolean clickReported = false;
    //expressView容器对应的宽高，宽度为屏幕宽(dp)，高度默认为57dp
    private int expressWidth = 360;
    private int expressHeight = 57;
    /**
     * The ad object whose view is in the container; replaced on render success, and destroyed and
     * nulled by destroyExpressView.
     */
    private TTNtExpressObject expressObject;
    private TTVfNative nativeLoader;
    /**
     * Its run callback calls startLoad with a task that the load callbacks must end with success
     * or fail.
     */
    private TaskRunner lifecycleHelper;
    /**
     * Bound to the main looper of the application context and used to post click notifications
     * onto the main thread.
     */
    private Handler mainHandler;
    private Context appContext;
    /**
     * Tag set on the container, decoded from entries 0 to 18 of the table.
     */
    private String layoutTag = decodeString(0, 19, 4135);
    private BannerAdListener adListener;

    /**
     * Builds a string of end minus start characters, each an entry from the half-open range start
     * to end XORed with key and narrowed to char. For example, the range 19 to 36 yields 17
     * characters. An end below start throws NegativeArraySizeException, and a range past the table
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * activity must be non-null because its application context is read at once. The default width
     * of 360 is replaced here by the screen width in dp. One container is created and reused for
     * every later load.
     */
    public ExpressBannerAd(Activity activity, String posId, String codeId, TTVfNative nativeLoader, boolean slideEnabled, BannerAdListener listener) {
        super(listener);
        this.posId = posId;
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.codeId = codeId;
        this.slideEnabled = slideEnabled;
        this.nativeLoader = nativeLoader;
        this.adListener = listener;
        expressWidth = DisplayUtils.pxToDp(appContext, DisplayUtils.getScreenWidth(appContext));
        mainHandler = new Handler(appContext.getMainLooper());
        container = new RelativeLayout(appContext);
        container.setTag(layoutTag);

        // Creating the runner starts no work; loading begins only when loadWithToken calls start.
        this.lifecycleHelper = new TaskRunner(new TaskRunner.Callback() {
            @Override
            public void onRun(final TaskRunner.Task task) {
                startLoad(task);
            }
        });
    }

    /**
     * Maps the SDK code through ErrorCodeMapper for the error code. The message joins two decoded
     * fragments with the raw code and the SDK message.
     */
    private void reportFailure(int errorCode, String errorMessage) {
        notifyError(ErrorCodeMapper.map(errorCode), decodeString(19, 36, 7098) + errorCode + decodeString(36, 41, 6158) + errorMessage);
    }

    private void showExpressView(View expressView) {
        // When the state is 5, no success is notified and the container keeps its current views.
        if (getState() == 5) {
            return;
        }
        notifySuccess();
        // Clears the container so it holds only the newest ad view.
        container.removeAllViews();
        // Width is the full screen width in pixels and height is a fixed 57dp converted to pixels,
        // for example 171 px at density 3. It does not follow sizes passed to onSizeChanged.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(appContext), DisplayUtils.dpToPx(appContext, 57.0F));
        container.addView(expressView, params);
    }

    /**
     * Destroys the previous object before holding the new one and resets both report flags, so the
     * first show and click of the new ad are flagged as first. It is called only from
     * onRenderSuccess, before the view is shown.
     */
    private void replaceExpressObject(final TTNtExpressObject expressObject) {
        if (this.expressObject != null) {
            this.expressObject.destroy();
        }
        clickReported = false;
        showReported = false;
        this.expressObject = expressObject;
    }

    private void startLoad(final TaskRunner.Task task) {
        // Without a successful SDK init, this reports code -20001 with zero duration, notifies
        // error -1 and returns without sending a request.
        if (!TTVfSdk.isInitSuccess()) {
            StatisticReporter.getInstance().reportWithCount(posId, decodeString(41, 49, 9048), sessionId, -20001, 0L);
            notifyError(-1, decodeString(49, 66, 7659));
            return;
        }
        // Requests one ad sized by the current expressWidth and expressHeight in dp, so size
        // changes take effect only on the next load.
        VfSlot slot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                //通过设置以下方法控制模板广告大小
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdCount(1)
                .setImageAcceptedSize(600, 100)
                .setDownloadType(1)
                .build();
        // Start time for the elapsed durations in every later report of this load.
        final long startLoadTime = SystemClock.elapsedRealtime();
        // Snapshot of the session, so the callbacks of this load report under it even if
        // loadWithToken assigns a new sessionId later.
        final String sessionIdTemp = sessionId;
        //加载广告数据
        nativeLoader.loadBnExpressVb(slot, new TTVfNative.NtExpressVfListener() {
            // This listener has its own table and decoder using the same scheme. Index ranges
            // inside the listener refer to this table, not the outer one.
            private static short[] encodedStrings = {-20467, -20467, -20453, -20424, -20425, -20425, -20420, -20437, -20456, -20419,
                    -20359, -20426, -20425, -20452, -20437, -20437, -20426, -20437, -20359, -20428, -20438, -20418,
                    -20380, -31892, -31875, -31886, -31877, -31885, -31888, -31883, -31886, -18577, -18577, -18633,
                    -18629, -18562, -18583, -18583, -18572, -18583, -18655, -30974, -30909, -30883, -30903, -30956,
                    -9165, -9165, -9179, -9210, -9207, -9207, -9214, -9195, -9178, -9213, -9145, -9208, -9207, -9175,
                    -9210, -9197, -9202, -9199, -9214, -9182, -9185, -9193, -9195, -9214, -9196, -9196, -9178, -9213,
                    -9173, -9208, -9210, -9213, -13906, -13889, -13904, -13895, -13903, -13902, -13897, -13904, -8358,
                    -8358, -8434, -8372, -8369, -8384, -8384, -8373, -8356, -8434, -8382, -8383, -8369, -8374, -8434,
                    -8384, -8357, -8382, -8382, -13510, -13525, -13532, -13523, -13531, -13530, -13533, -13532, -11649,
                    -11666, -11679, -11672, -11680, -11677, -11674, -11679};

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                Logger.debug(TAG, decodeString(46, 78, -9113));
                // When the state is 5 as the result arrives, this reports -20000 with the elapsed
                // time and fails the task without notifying an error.
                if (getState() == 5) {
                    StatisticReporter.getInstance().reportWithCount(posId, decodeString(78, 86, -13858), sessionIdTemp, -20000, SystemClock.elapsedRealtime() - startLoadTime);
                    task.fail();
                    return;
                }
                final String errorMessage = decodeString(86, 105, -8402);
                // A null or empty list fails the task, reports -20000 and notifies error -1 with
                // the shared message.
                if (list == null || list.size() <= 0) {
                    task.fail();
                    StatisticReporter.getInstance().reportWithCount(posId, decodeString(113, 121, -11761), sessionIdTemp, -20000, SystemClock.elapsedRealtime() - startLoadTime);
                    notifyError(-1, errorMessage);
                    return;
                }
                // Only the first element is used, matching setAdCount(1).
                final TTNtExpressObject adObject = list.get(0);
                if (adObject == null) {
                    task.fail();
                    StatisticReporter.getInstance().reportWithCount(posId, decodeString(105, 113, -13494), sessionIdTemp, -20000, SystemClock.elapsedRealtime() - startLoadTime);
                    notifyError(-1, errorMessage);
                    return;
                }
                //设置轮询时间为30秒
                if (slideEnabled) {
                    // 30 * 1000 gives 30000 ms between slides, and the interval is set only when
                    // sliding was enabled in the constructor.
                    adObject.setSlideIntervalTime(30 * 1000);
                }
                //设置接口回调
                adObject.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                    // Another table local to this listener; the ranges below index into it.
                    private static short[] encodedStrings = {-25259, -25259, -25277, -25248, -25233, -25233, -25244, -25229,
                            -25280, -25243, -25311, -25234, -25233, -25280, -25243, -25278, -25235, -25240, -25246,
                            -25238, -25244, -25243, 11668, 11668, 11650, 11681, 11694, 11694, 11685, 11698, 11649,
                            11684, 11744, 11695, 11694, 11666, 11685, 11694, 11684, 11685, 11698, 11654, 11681,
                            11689, 11692, 4356, 4373, 4378, 4371, 4379, 4376, 4381, 4378, -22808, -22808, -22786,
                            -22819, -22830, -22830, -22823, -22834, -22787, -22824, -22884, -22829, -22830, -22802,
                            -22823, -22830, -22824, -22823, -22834, -22801, -22839, -22817, -22817, -22823, -22833,
                            -22833, -17498, -17481, -17480, -17487, -17479, -17478, -17473, -17480, 22023, 22023,
                            22033, 22066, 22077, 22077, 22070, 22049, 22034, 22071, 22131, 22076, 22077, 22034,
                            22071, 22016, 22075, 22076, 22052};

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onClicked(View view, int type) {
                        Logger.debug(TAG, decodeString(0, 22, -25343));
                        reportClick(type, sessionIdTemp);
                    }

                    @Override
                    public void onShow(View view, int type) {
                        Logger.debug(TAG, decodeString(87, 106, 22099));
                        reportShow(sessionIdTemp);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Logger.debug(TAG, decodeString(22, 45, 11712));
                        // The object is destroyed only when it is not the one held in
                        // expressObject, so a displayed ad is left to replaceExpressObject or
                        // destroyExpressView.
                        task.fail();
                        if (adObject != expressObject) {
                            adObject.destroy();
                        }
                        StatisticReporter.getInstance().reportWithCount(posId, decodeString(45, 53, 4468), sessionIdTemp, code, SystemClock.elapsedRealtime() - startLoadTime);
                        reportFailure(code, message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.debug(TAG, decodeString(53, 79, -22852));
                        // The task succeeds and the load time is reported before the swap. The old
                        // object is destroyed and the flags are reset before the new view is
                        // shown.
                        task.success();
                        StatisticReporter.getInstance().reportTimedEvent(posId, decodeString(79, 87, -17450), sessionIdTemp, SystemClock.elapsedRealtime() - startLoadTime);
                        replaceExpressObject(adObject);
                        //获取success回调后再取view进行渲染
                        showExpressView(view);
                    }
                });
                // The dislike dialog is tied to the activity passed to the constructor.
                adObject.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
                    private static short[] encodedStrings = {9771, 9771, 9789, 9758, 9745, 9745, 9754, 9741, 9790, 9755, 9823,
                            9744, 9745, 9788, 9758, 9745, 9756, 9754, 9747, 3131, 3131, 3117, 3086, 3073, 3073,
                            3082, 3101, 3118, 3083, 3151, 3072, 3073, 3132, 3082, 3075, 3082, 3084, 3099, 3082,
                            3083, 4067, 4082, 4093, 4084, 4092, 4095, 4090, 4093};

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Logger.debug(TAG, decodeString(19, 40, 3183));
                        // When the state is 5, the selection is ignored: nothing is reported or
                        // dismissed.
                        if (getState() == 5) {
                            return;
                        }
                        StatisticReporter.getInstance().reportWithTexts(posId, decodeString(40, 48, 3987), sessionIdTemp);
                        // The teardown is posted to the main thread, so notifyDismissed runs
                        // before the views are removed.
                        destroyExpressView();
                        notifyDismissed();
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, decodeString(0, 19, 9855));
                    }
                });
                //这里执行一次渲染操作
                adObject.render();
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug(TAG, decodeString(0, 23, -20391) + message);
                // Fails the task, reports the SDK code with the elapsed time, and notifies a
                // mapped error whose message carries the raw code and the SDK message.
                task.fail();
                StatisticReporter.getInstance().reportWithCount(posId, decodeString(23, 31, -31972), sessionIdTemp, code, SystemClock.elapsedRealtime() - startLoadTime);
                notifyError(ErrorCodeMapper.map(code), decodeString(31, 41, -18661) + code + decodeString(41, 46, -30930) + message);
            }
        });
    }

    private void reportShow(String sessionIdTemp) {
        // The last argument is true only for the first show since the object was swapped in. Later
        // shows pass false but still notify.
        StatisticReporter.getInstance().reportSimpleEvent(posId, decodeString(66, 74, 2539), sessionIdTemp, !showReported);
        showReported = true;
        notifyDisplayed();

    }

    private void reportClick(int type, String sessionIdTemp) {
        // Type and description come from InteractionHelper for the SDK click type. The last
        // argument flags only the first click of the current object.
        StatisticReporter.getInstance().reportDeviceEvent(posId, decodeString(74, 82, 1813), sessionIdTemp, InteractionHelper.getInteractionType(type), InteractionHelper.getInteractionDesc(type), !clickReported);
        clickReported = true;
        // The click notification is posted to the main thread and only when a listener was given.
        if (adListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClicked();
                }
            });
        }
    }

    /**
     * Runs the teardown on the main thread after the caller returns, using a new main-looper
     * handler on each call. Nulling expressObject keeps a later replace from destroying the same
     * object twice.
     */
    private void destroyExpressView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeAllViews();
                }
                if (expressObject != null) {
                    expressObject.destroy();
                }
                expressObject = null;
            }
        });
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // A zero width or height is ignored and the previous size kept. Accepted values apply only
        // to the next startLoad, not to the current view.
        if (width != 0 && height != 0) {
            expressWidth = width;
            expressHeight = height;
        }
        // Logged for every call, including ignored ones, with an empty tag.
        Logger.debug("", decodeString(82, 105, 3445) + width + decodeString(105, 114, 9256) + height);
    }

    @Override
    public int getAdType() {
        // Always returns 0.
        return 0;
    }

    @Override
    public void release() {
        // The base release runs first. Teardown of the views is posted and happens later, while
        // the activity reference is cleared at once.
        super.release();
        destroyExpressView();
        activity = null;
    }

    @Override
    public View getAdView() {
        // The same container every time; it stays empty until the first successful render.
        return container;
    }


    @Override
    protected boolean loadWithToken(String token) {
        // The session is stored before start so that the snapshot in startLoad sees it. The method
        // always returns true, and the outcome arrives only through the notify calls.
        sessionId = token;
        lifecycleHelper.start();
        return true;
    }
}
