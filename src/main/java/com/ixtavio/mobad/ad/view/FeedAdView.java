/*
 * Shows one feed ad: it builds a renderer from a loaded material file, places its view in a
 * container under a tip and close bar, and passes render, video, exposure and click events to the
 * AdCallback. Play time is counted in segments. A one-second progress timer runs while the window
 * is visible and the host has not paused. A three-second timeout runs from the start of rendering
 * until video playback starts. onMaterialLoaded either updates the current renderer in place or,
 * for a new material path, resets the timing and loads the file first.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.banner.TimeoutTimer;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.MaterialLoader;
import com.ixtavio.mobad.ui.data.AdData2;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.render.core.EventInfo;
import com.ixtavio.render.core.RenderEventListener;
import com.ixtavio.render.core.Renderer;
import com.ixtavio.render.core.RendererBuilder;
import com.ixtavio.render.core.VideoPlayListener;

import java.io.File;
import java.util.Map;

/**
 * Both timers get a Handler on the main looper, and successful loads are posted to the main
 * looper, so renderer and view work here happens on the UI thread.
 */
public class FeedAdView implements AdView {

    /**
     * Holds the log tags and messages, read only through decode by start, end and key; moving or
     * changing any entry shifts the ranges used below.
     */
    private static short[] ENCODED = {7819, 7824, 7831, 7823, 7896, 7874, 9061, 9026, 9048, 9033, 9054, 9037, 9039,
            9048, 9029, 9050, 9033, 9080, 9033, 9025, 9052, 9024, 9037, 9048, 9033, 2300, 2279, 2272, 2296, 2223, 2297,
            2278, 2282, 2296, 2223, 2229, 1795, 1828, 1854, 1839, 1848, 1835, 1833, 1854, 1827, 1852, 1839, 1822, 1839,
            1831, 1850, 1830, 1835, 1854, 1839, 4098, 4133, 4159, 4142, 4153, 4138, 4136, 4159, 4130, 4157, 4142, 4127,
            4142, 4134, 4155, 4135, 4138, 4159, 4142, 7145, 7150, 7157, 7146, 7098, 7146, 7144, 7157, 7161, 7167, 7145,
            7145, 5689, 5662, 5636, 5653, 5634, 5649, 5651, 5636, 5657, 5638, 5653, 5668, 5653, 5661, 5632, 5660, 5649,
            5636, 5653, 8714, 8717, 8728, 8715, 8717, 8793, 8713, 8715, 8726, 8730, 8732, 8714, 8714, 8793, 8731, 8716,
            8717, 8793, 8730, 8726, 8724, 8713, 8725, 8732, 8717, 8732, 8931, 8932, 8945, 8930, 8932, 8880, 8928, 8930,
            8959, 8947, 8949, 8931, 8931, 8880, 8946, 8933, 8932, 8880, 8948, 8933, 8930, 8945, 8932, 8953, 8959, 8958,
            8880, 8864, 8016, 8023, 8002, 8017, 8023, 7939, 8019, 8017, 8012, 8000, 8006, 8016, 8016, 7908, 7875, 7897,
            7880, 7903, 7884, 7886, 7897, 7876, 7899, 7880, 7929, 7880, 7872, 7901, 7873, 7884, 7897, 7880, 4670, 4649,
            4642, 4648, 4649, 4670, 5983, 6008, 5986, 6003, 5988, 6007, 6005, 5986, 6015, 5984, 6003, 5954, 6003, 6011,
            5990, 6010, 6007, 5986, 6003, 1984, 1991, 2002, 1985, 1991, 8938, 8909, 8919, 8902, 8913, 8898, 8896, 8919,
            8906, 8917, 8902, 8951, 8902, 8910, 8915, 8911, 8898, 8919, 8902, 929, 928, 950, 945, 951, 938, 956, 10360,
            10335, 10309, 10324, 10307, 10320, 10322, 10309, 10328, 10311, 10324, 10341, 10324, 10332, 10305, 10333,
            10320, 10309, 10324, 5797, 5794, 5817, 5798};

    /**
     * Returned by getView; holds, in z-order, the zero-size visibility probe, the ad container and
     * the control bar.
     */
    private RelativeLayout rootLayout;
    /**
     * Holds only the current renderer's view; it is cleared before each new one is added and when
     * the load times out.
     */
    private FrameLayout adContainer;
    /**
     * Receives the tip text, the close button trigger and the same callback as this view.
     */
    private ClickTipView controlBar;
    private MaterialLoader materialLoader;

    private AdView.AdCallback listener;
    /**
     * A Renderer, not a View; it is null until showAd builds one and again after a timeout or a
     * material change.
     */
    private Renderer adView;
    /**
     * The last accepted ad data; prepareAd runs before this is reassigned, so it compares the
     * incoming path against the previous ad.
     */
    private AdData2 adInfo;
    private int adType;
    private Context context;

    private TimeoutTimer progressTimer;
    private TimeoutTimer timeoutTimer;

    /**
     * Realtime in ms when the current counting segment began; 0 means the countdown is not
     * running.
     */
    private long startTime;
    /**
     * Milliseconds gathered from finished counting segments; the running segment is added by
     * getElapsedTime.
     */
    private long elapsedTime = 0;
    /**
     * Set once playDuration is reached, which keeps resumeCountdown from restarting; only a new
     * material path clears it.
     */
    private boolean completed = false;
    /**
     * Tracks the host's explicit pause, kept apart from window visibility, so either one alone
     * stops playback.
     */
    private boolean paused = false;
    private boolean windowVisible = false;

    /**
     * The file path returned by the loader for the current renderer, not adData.materialPath; it
     * is released when replaced and on destroy.
     */
    private String materialPath;

    // XOR-decodes the range [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Short entries are sign-extended before the XOR, and the char cast keeps only the low
            // 16 bits; an end past the table throws ArrayIndexOutOfBoundsException.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The view tree is built at once, so getView returns a usable layout before any material
     * arrives.
     */
    public FeedAdView(Context context, int adType, MaterialLoader materialLoader) {
        this.context = context;
        this.adType = adType;
        this.materialLoader = materialLoader;
        initViews();

        Handler handler = new Handler(Looper.getMainLooper());

        // Each tick reports progress and re-arms itself for another second until playDuration is
        // reached; it only runs between resumeCountdown and pauseCountdown, which require adInfo
        // to be non-null.
        progressTimer = new TimeoutTimer(handler, new Runnable() {
            private short[] encoded = {-16951, -16949, -16938, -16934, -16932, -16950, -16950, -17021, -25660,
                    -25716, -25699, -25702, -25719, -25700, -25727, -25721, -25722, -25646, -22569, -22544, -22550,
                    -22533, -22548, -22529, -22531, -22550, -22537, -22552, -22533, -22582, -22533, -22541, -22546,
                    -22542, -22529, -22550, -22533, -21613, -21615, -21620, -21632, -21626, -21616, -21616, -21565,
                    -21632, -21620, -21618, -21613, -21617, -21626, -21609, -21626, -24021, -24023, -24012, -24008,
                    -24002, -24024, -24024, -23941, -24024, -24017, -24006, -24023, -24017, -23941, -24011, -24002,
                    -24029, -24017};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // Includes the running segment; for example, 3000 ms stored plus a segment started
                // 1200 ms ago gives 4200.
                long elapsedTime = getElapsedTime();
                // Clamps so progress never passes the duration, e.g. 5200 with a 5000 duration
                // becomes 5000; a duration of 0 or less leaves the value unclamped.
                if (adInfo.playDuration > 0) {
                    elapsedTime = Math.min(elapsedTime, adInfo.playDuration);
                }

                checkPlayEnd(adInfo, elapsedTime);

                if (listener != null) {
                    // Passes -1 as the total here, while resumeCountdown passes playDuration.
                    listener.onProgress(elapsedTime, -1);
                }
                String tag = decode(18, 37, -22626);
                Logger.debug(tag, decode(0, 8, -16967) + elapsedTime + decode(8, 18, -25624) + adInfo.playDuration);
                if (adInfo.playDuration > 0 && elapsedTime >= adInfo.playDuration) {
                    Logger.debug(tag, decode(37, 53, -21533));
                    // completed is set before pauseCountdown, so a later visibility change cannot
                    // restart the countdown.
                    completed = true;
                    pauseCountdown();

                    if (listener != null) {
                        listener.onComplete(elapsedTime, elapsedTime);
                    }
                } else {
                    Logger.debug(tag, decode(53, 71, -23973));
                    // Re-arms for the next tick; without this, progress would stop after one
                    // second.
                    progressTimer.start(1000);
                }
            }
        });

        // Runs if playback has not started within 3000 ms of showAd: it clears the container,
        // stops progress, destroys the renderer and reports error 2.
        timeoutTimer = new TimeoutTimer(handler, new Runnable() {
            private short[] encoded = {-20010, -19983, -19989, -19974, -19987, -19970, -19972, -19989, -19978,
                    -19991, -19974, -20021, -19974, -19982, -19985, -19981, -19970, -19989, -19974, -16595, -16582,
                    -16591, -16581, -16582, -16595, -16513, -16597, -16586, -16590, -16582, -16592, -16598, -16597};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Logger.debug(decode(0, 19, -20065), decode(19, 33, -16545));
                adContainer.removeAllViews();
                progressTimer.cancel();
                if (adView != null) {
                    adView.destroy();
                    // Cleared so that later visibility changes and updateAd skip the destroyed
                    // renderer.
                    adView = null;
                }
                if (listener != null) {
                    listener.onError(2);
                }
            }
        });
    }

    @Override
    public void setListener(AdView.AdCallback listener) {
        this.listener = listener;
        // onMaterialLoaded calls listener.onError without a null check, so set the listener before
        // material is delivered.
        controlBar.setListener(this.listener);
    }

    @Override
    public void onMaterialLoaded(AdResponse adResponse) {
        AdData2 adInfo = adResponse.getAdData();
        // An adResponse with no ad data is reported as error 1, and the current ad is left
        // unchanged.
        if (adInfo == null) {
            listener.onError(1);
            return;
        }
        Logger.debug(decode(172, 191, 7853), decode(191, 197, 4684));
        controlBar.setTip(adInfo.tipTitle, adInfo.tipContent);
        // Elapsed time is 0 here, so the close button appears now only when closeDelay is 0 or
        // less.
        checkPlayEnd(adInfo, 0);
        prepareAd(adInfo);
        // Assigned after prepareAd, so prepareAd still sees the previous ad's path; this is also
        // assigned when prepareAd returned early on an empty path.
        this.adInfo = adInfo;
    }

    @Override
    public void resume() {
        Logger.debug(decode(197, 216, 5910), decode(216, 221, 1971));
        // Clearing the flag is not enough on its own; playback restarts only if the window is also
        // visible.
        paused = false;
        resumeIfVisible();
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void destroy() {
        Logger.debug(decode(221, 240, 8867), decode(240, 247, 965));
        String materialPath = this.materialPath;
        if (!TextUtils.isEmpty(materialPath)) {
            materialLoader.release(materialPath);
        }
        timeoutTimer.release();
        progressTimer.release();
        rootLayout.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void pause() {
        Logger.debug(decode(247, 266, 10289), decode(266, 270, 5846));
        // With this set, a later visibility-true event pauses again instead of resuming.
        paused = true;
        if (adView != null) {
            adView.pause();
        }
        pauseCountdown();
    }

    private void prepareAd(AdData2 adData) {
        // An empty material path returns without any callback and keeps the current renderer.
        if (TextUtils.isEmpty(adData.materialPath)) {
            return;
        }

        // Same path: only the text and images change, and the renderer, elapsed time and
        // completion state are kept.
        if (adInfo != null && adData.materialPath.equals(adInfo.materialPath)) {
            updateAd(adData);
        } else {
            if (adView != null) {
                adContainer.removeAllViews();
                adView.destroy();
                adView = null;
            }
            // A new material starts timing from zero and clears completion, so its countdown can
            // run again.
            progressTimer.cancel();
            startTime = 0;
            elapsedTime = 0;
            completed = false;

            // A path that does not exist on disk is reported as error 4 before the loader is
            // called.
            boolean materialFileExists = isFileExists(adData.materialPath);

            if (!materialFileExists) {
                if (listener != null) {
                    listener.onError(4);
                }
                return;
            }

            materialLoader.load(adData.materialPath, new MaterialLoader.Callback() {
                @Override
                public void onLoaded(boolean success, final String materialFilePath) {
                    // A successful load is posted to the main looper so showAd builds views there;
                    // a failure reports error 4 directly on the callback's thread.
                    if (success) {
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAd(adData, materialFilePath);
                                    }
                                });
                    } else if (listener != null) {
                        listener.onError(4);
                    }
                }
            });
        }
    }

    private void checkPlayEnd(AdData2 adData, long elapsedTime) {
        // With closeDelay 5000, elapsed 3000 leaves the bar alone and 5000 shows the button; this
        // only ever shows the button, never hides it.
        if (adData.closeDelay <= 0 || elapsedTime >= adData.closeDelay) {
            controlBar.showCloseButton();
        }
    }

    private void showAd(AdData2 adData, String materialFilePath) {
        String tag = decode(6, 25, 9004);
        Logger.debug(tag, decode(0, 6, 7928) + materialFilePath);
        // Stays empty unless the first icon entry exists.
        String iconUrl = "";
        if (adData.icons != null && adData.icons.size() > 0 && adData.icons.get(0) != null) {
            iconUrl = adData.icons.get(0).url;
        }
        // Started before build, so the time spent building the renderer counts toward the 3000 ms.
        timeoutTimer.start(3000);
        adView = RendererBuilder.create()
                .setEnabled(true)
                .setTitle(adData.title)
                .setDescription(adData.description)
                .setActionText(adData.actionText)
                .setLogo(adData.logo)
                .setIcon(iconUrl)
                .setEventListener(new RenderEventListener() {
                    private short[] encoded = {2598, 2601, 2687, 5006, 3361, 3334, 3356, 3341, 3354, 3337, 3339,
                            3356, 3329, 3358, 3341, 3388, 3341, 3333, 3352, 3332, 3337, 3356, 3341, 5587, 5585, 5574,
                            5595, 5597, 5596, 5512, 9860, 9891, 9913, 9896, 9919, 9900, 9902, 9913, 9892, 9915, 9896,
                            9881, 9896, 9888, 9917, 9889, 9900, 9913, 9896};

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onMonitorEvent(Map extra, String event, EventInfo info, int monitorRet,
                                               String monitorMsg, int eventType) {
                        Logger.debug(decode(4, 23, 3432),
                                decode(0, 3, 2629) + event + decode(3, 4, 5026) + monitorRet);
                        // Built in left, top, right, bottom order from the renderer's EventInfo.
                        int[] adViewRect = {info.left, info.top, info.right, info.bottom};
                        // monitorRet 0 starts exposure, 1 ends it; other values are only logged.
                        if (monitorRet == 0) {
                            if (listener != null) {
                                listener.onExposeStart(rootLayout, adViewRect);
                            }
                        } else if (1 == monitorRet) {
                            if (listener != null) {
                                listener.onExposeEnd(rootLayout, adViewRect);
                            }
                        }
                    }

                    @Override
                    public void onClickEvent(Map extra, String event, EventInfo info, String clickResult,
                                             int exEventType) {
                        Logger.debug(decode(30, 49, 9933), decode(23, 30, 5554) + event);
                        if (listener != null) {
                            int[] adViewRect = {info.left, info.top, info.right, info.bottom};
                            listener.onClick(rootLayout, adViewRect);
                        }
                    }
                })
                .setVideoListener(new VideoPlayListener() {
                    private short[] encoded = {5827, 5860, 5886, 5871, 5880, 5867, 5865, 5886, 5859, 5884, 5871,
                            5854, 5871, 5863, 5882, 5862, 5867, 5886, 5871, 2236, 2239, 2225, 2228, 2288, 2211, 2213,
                            2227, 2227, 2229, 2211, 2211, 8168, 8171, 8165, 8160, 8100, 8162, 8165, 8173, 8168, 8100,
                            8126, 454, 481, 507, 490, 509, 494, 492, 507, 486, 505, 490, 475, 490, 482, 511, 483, 494,
                            507, 490};

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onPlayStart(Map extra) {
                        Logger.debug(decode(0, 19, 5770), decode(19, 31, 2256));
                        // Stopping the timeout here keeps it from destroying a renderer that has
                        // started playing; resumeIfVisible then starts the countdown if the view
                        // is visible and not paused.
                        timeoutTimer.cancel();
                        resumeIfVisible();
                        if (listener != null) {
                            listener.onVideoStart();
                        }
                    }

                    @Override
                    public void onPlayError(Map extra, String msg) {
                        Logger.debug(decode(42, 61, 399), decode(31, 42, 8068) + msg);
                        // Cancelling the timeout here means a failed play reports error 3 alone,
                        // not error 3 followed by error 2.
                        timeoutTimer.cancel();
                        if (listener != null) {
                            listener.onError(3);
                        }
                    }
                })
                .build(context, materialFilePath, adData.width, adData.height);

        View adView = this.adView.getView();

        // The previous material is released only after the new renderer exists, and this field
        // then takes the loader's returned path.
        if (!TextUtils.isEmpty(this.materialPath)) {
            materialLoader.release(this.materialPath);
        }
        this.materialPath = materialFilePath;

        Logger.debug(tag, decode(25, 36, 2191) + adView);
        // Clearing the container first keeps at most one renderer view in it.
        adContainer.removeAllViews();
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(adView, layoutParams);
    }

    private boolean isFileExists(String filePath) {
        try {
            // Returns true only for a non-empty path that exists; an exception from the check is
            // logged and treated as missing.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                return true;
            }
        } catch (Exception ex) {
            Logger.debug(decode(36, 55, 1866), "", ex);
            return false;
        }
        return false;
    }

    private void updateAd(AdData2 adData) {
        // Does nothing before the first render or after a timeout has destroyed the renderer.
        if (adView == null) {
            return;
        }
        adView.setTitle(adData.title);
        adView.setDescription(adData.description);
        adView.setActionText(adData.actionText);
        // The renderer takes the logo's url here, while the builder in showAd receives the whole
        // logo object; a null logo leaves the old one in place.
        if (adData.logo != null) {
            adView.setLogo(adData.logo.url);
        }
        String iconUrl = "";
        if (adData.icons != null && adData.icons.size() > 0 && adData.icons.get(0) != null) {
            iconUrl = adData.icons.get(0).url;
        }
        // The icon is set even when empty, which replaces any previous icon.
        adView.setIcon(iconUrl);
    }

    private void pauseCountdown() {
        Logger.debug(decode(55, 74, 4171), decode(74, 86, 7066));
        progressTimer.cancel();
        // Time is added only while counting, since startTime 0 means stopped; repeated pauses
        // therefore do not add time twice.
        if (startTime > 0) {
            elapsedTime = getElapsedTime();
        }
        startTime = 0;
    }

    private void resumeCountdown() {
        String tag = decode(86, 105, 5744);
        // No countdown runs for a finished ad or for one with no positive playDuration, so neither
        // progress nor completion is reported for it.
        if (completed) {
            Logger.debug(tag, decode(105, 131, 8825));
            return;
        }

        if (adInfo == null || adInfo.playDuration <= 0) {
            Logger.debug(tag, decode(131, 159, 8848));
            return;
        }

        if (listener != null) {
            // Reports the stored progress with its total before the next tick.
            listener.onProgress(elapsedTime, adInfo.playDuration);
        }

        Logger.debug(tag, decode(159, 172, 7971));
        // If a segment is already running, it is added to the total first; for example, 2000
        // stored plus 1500 running gives 3500, and a new segment starts now.
        if (startTime > 0) {
            elapsedTime = getElapsedTime();
        }
        startTime = SystemClock.elapsedRealtime();
        progressTimer.start(1000);
    }

    private long getElapsedTime() {
        // A start time later than now gives a negative value, which is counted as 0.
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        if (elapsedTime <= 0) {
            elapsedTime = 0;
        }
        return this.elapsedTime + elapsedTime;
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        // Attaching reports onAttached; detaching does nothing, since pausing is driven by the
        // window listener instead.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAttached();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // Before a renderer exists only windowVisible is recorded; onPlayStart acts on it later
        // through resumeIfVisible.
        WindowAwareView view = new WindowAwareView(context);
        view.setWindowListener(new WindowAwareView.WindowListener() {
            private short[] encoded = {4858, 4837, 4863, 4837, 4846, 4832, 4841, 4780, 4847, 4836, 4845, 4834, 4843,
                    4841, 4790, 7467, 7436, 7446, 7431, 7440, 7427, 7425, 7446, 7435, 7444, 7431, 7478, 7431, 7439,
                    7442, 7438, 7427, 7446, 7431};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                Logger.debug(decode(15, 34, 7522), decode(0, 15, 4748) + visible);
                windowVisible = visible;
                if (adView == null) {
                    return;
                }
                // Both conditions must hold to resume; any other combination pauses the renderer
                // and folds the running time into elapsedTime.
                if (visible && !paused) {
                    adView.resume();
                    resumeCountdown();
                } else {
                    adView.pause();
                    pauseCountdown();
                }
            }
        });
        // Zero size, so the probe reports window visibility without taking up layout space.
        rootLayout.addView(view, new ViewGroup.LayoutParams(0, 0));

        adContainer = new FrameLayout(context);
        rootLayout.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        controlBar = new ClickTipView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the container, so the bar draws above the ad, 50dp from the top with 16dp
        // side margins.
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 50);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 16);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 16);
        rootLayout.addView(controlBar, layoutParams);
    }

    private void resumeIfVisible() {
        // The countdown is attempted even with no renderer; resumeCountdown then checks adInfo and
        // completion itself.
        if (windowVisible && !paused) {
            if (adView != null) {
                adView.resume();
            }
            resumeCountdown();
        }
    }
}
