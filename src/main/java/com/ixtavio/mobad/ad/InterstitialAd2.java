/*
 * Loads an ad for one placement through the base banner loading flow and keeps reloading it on a
 * timer while the ad may be shown. requestAd fetches through AdFetcher. On success the price and
 * bundle are stored in a callable passed to notifySuccessWithCallable, then deliverAd binds the
 * bundle on a service thread and queues the next refresh. Each refresh is message 0 on
 * retryHandler, whose handler re-checks the activity and then defers, marks the placement
 * finished, or calls loadAd again. The finished flag sits in a static map keyed by placement id
 * and shared by every instance, so once set, every later initialized load on that placement
 * reports 11004.
 */
package com.ixtavio.mobad.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtavio.cmn.an.env.state.EnvState;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.device.DeviceIdHelper;
import com.ixtavio.cmn.device.ScreenTouchHelper;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.ServiceExecutor;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAd2 extends BannerAdBase implements BannerAd {

    /**
     * Only markFinished writes here, and it always stores true, so a key's presence is what
     * matters. Entries are never removed by this class.
     */
    private static Map<String, Boolean> finishedPlacements = new ConcurrentHashMap();

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs this
     * object. A message with what 0 is the refresh tick.
     */
    private final Handler retryHandler = new Handler() {
        private static short[] encoded = {};

        // Decodes an XOR-masked string from this class's table.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages other than 0 are ignored.
            if (message.what == 0) {
                String str = decode(0, 13, 27286);
                Logger.debug(str, decode(13, 39, 25390));
                // A reload is deferred when the activity is gone or finishing, the environment
                // isn't ready, the activity isn't on top, or state is 2 while the view isn't
                // visible. A finished activity ends the loop with nothing queued. Otherwise
                // scheduleRefresh(-1, null) retries after the default 30 seconds, because code -1
                // never selects the ad's own interval.
                if (InterstitialAd2.this.isActivityFinished(InterstitialAd2.this.activity) || !EnvState.isReady(InterstitialAd2.this.activity) || !AdUtils.isTopActivity(InterstitialAd2.this.activity) || (2 == InterstitialAd2.this.getState() && !InterstitialAd2.this.isViewShown())) {
                    if (!InterstitialAd2.this.isActivityFinished(InterstitialAd2.this.activity)) {
                        InterstitialAd2.this.scheduleRefresh(-1, null);
                        return;
                    }
                    return;
                }
                // Marking finished removes any pending tick and queues none, so the refresh loop
                // stops here for this placement.
                if (InterstitialAd2.this.isFinished() || ScreenTouchHelper.isInTopBarTouch(InterstitialAd2.this.activity, InterstitialAd2.this.getAdView())) {
                    Logger.debug(str, decode(39, 96, 25896));
                    InterstitialAd2.this.markFinished();
                    InterstitialAd2.this.notifyError(11004, decode(96, 155, 26577));
                    return;
                }
                // Each refresh uses a fresh UUID as its token and goes through loadAd's 30000 ms
                // timeout.
                InterstitialAd2.this.loadAd(DeviceIdHelper.generateUuid());
            }
        }
    };

    private Activity activity;
    /**
     * Renders the bound bundle and reports display, click, state and dismissal back through the
     * StateListener below.
     */
    private AdView adLoader;
    /**
     * The last successful bundle, assigned inside the success callable. deliverAd and
     * rescheduleCurrent read it.
     */
    private AdDataBundle adResponse;
    /**
     * When false, scheduleRefreshWith never queues a tick. scheduleRefresh, used by the handler,
     * ignores it.
     */
    private boolean autoLoad;
    private AdClickHandler.ConfirmListenerHolder config;
    private Context appContext;
    /**
     * Last value from onStateChanged. rescheduleCurrent only schedules while it is true.
     */
    private boolean canShow;
    /**
     * Reset to 0 on each request, then set from the ecpm on success or from the failure's AdData
     * price.
     */
    private int price;
    private String placementId;

    // Decodes an XOR-masked string from the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The activity must be non-null, since its application context is read at once. The click
     * handler exists before the AdView but gets its listener afterwards, and release dismisses
     * that same listener holder.
     */
    public InterstitialAd2(Activity activity, String placementId, boolean autoLoad, AdActionHandler adHandler, BannerAdListener splashAdListener) {
        super(splashAdListener);
        this.price = 0;
        this.canShow = false;
        this.placementId = placementId;
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        this.autoLoad = autoLoad;
        AdClickHandler createHandler = new AdClickHandler(activity, this.placementId, adHandler);
        this.adLoader = new AdView(this.appContext, placementId, createHandler, new AdView.StateListener() {
            @Override
            public void onDisplayed() {
                InterstitialAd2.this.notifyDisplayed();
            }

            @Override
            public void onClicked() {
                InterstitialAd2.this.notifyClicked();
            }

            @Override
            public void onStateChanged(boolean state) {
                // canShow is set before rescheduling, so a change to true can queue a refresh if
                // autoLoad allows.
                InterstitialAd2.this.canShow = state;
                InterstitialAd2.this.rescheduleCurrent();
            }

            @Override
            public void onDismissed() {
                InterstitialAd2.this.notifyDismissed();
                // Cancels the pending refresh unless state is 5.
                InterstitialAd2.this.cancelRefresh();
            }
        });
        this.config = AdUtils.createActivityCallback(activity);
        createHandler.setListener(this.config);
    }

    /**
     * Synchronized on this, like release. The ad's own interval applies only for code 10000 with
     * data; otherwise the delay is 30 s. For example, code 10000 with a first-item interval of 45
     * gives a 45000 ms delay. The hasMessages guard keeps at most one tick pending, so an already
     * queued tick keeps its old delay.
     */
    private void scheduleRefresh(int code, AdData adData) {
        synchronized (this) {
            Logger.debug(InterstitialAd2.decode(0, 13, 1880), InterstitialAd2.decode(13, 40, 7817), Integer.valueOf(code), InterstitialAd2.decode(40, 47, 8507), adData);
            int refreshInterval = 30;
            if (10000 == code && adData != null) {
                refreshInterval = getRefreshInterval(adData);
            }
            Logger.debug(InterstitialAd2.decode(47, 60, 8447), InterstitialAd2.decode(60, 74, 610) + refreshInterval);
            if (!this.retryHandler.hasMessages(0)) {
                this.retryHandler.sendEmptyMessageDelayed(0, refreshInterval * 1000);
            }
        }
    }

    /**
     * Unlike scheduleRefresh, this is gated by autoLoad and uses the data's interval whenever
     * adData is non-null. A null adData gives 30 s.
     */
    private void scheduleRefreshWith(AdData adData) {
        String str = InterstitialAd2.decode(74, 87, 7351);
        if (!this.autoLoad) {
            Logger.debug(str, InterstitialAd2.decode(87, 102, 2517));
            return;
        }
        int refreshInterval = 30;
        if (adData != null) {
            refreshInterval = getRefreshInterval(adData);
        }
        Logger.debug(str, InterstitialAd2.decode(102, 116, 9416) + refreshInterval);
        if (!this.retryHandler.hasMessages(0)) {
            this.retryHandler.sendEmptyMessageDelayed(0, refreshInterval * 1000);
        }
    }

    /**
     * Callers treat the result as seconds and multiply by 1000. It falls back to 30 when the data,
     * its item list, or the first item is missing, or the list is empty.
     */
    private int getRefreshInterval(AdData adData) {
        if (adData != null && adData.getAdItemList() != null && adData.getAdItemList().size() > 0 && adData.getAdItemList().get(0) != null) {
            return adData.getAdItemList().get(0).getRefreshInterval();
        }
        return 30;
    }

    private void deliverAd() {
        // Binding runs on a ServiceExecutor thread, not the caller's.
        ServiceExecutor.execute(new Runnable() {
            private static short[] encoded = {};

            // Decodes an XOR-masked string from this class's table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Object[] messages = {decode(0, 13, -21491), InterstitialAd2.this.adResponse};
                Logger.debug(decode(13, 26, -23021), messages);
                if (InterstitialAd2.this.adResponse != null) {
                    InterstitialAd2.this.adLoader.bindData(InterstitialAd2.this.adResponse);
                }
                // Runs even when there was no bundle to bind, so the refresh cycle continues.
                InterstitialAd2.this.rescheduleCurrent();
            }
        });
    }

    private void rescheduleCurrent() {
        AdData adData;
        if (!this.canShow) {
            return;
        }
        // The field is read once into a local, so the null check and the adData read see the same
        // bundle.
        AdDataBundle adDataBundle = this.adResponse;
        if (adDataBundle != null) {
            adData = adDataBundle.adData;
        } else {
            adData = null;
        }
        scheduleRefreshWith(adData);
    }

    /**
     * View.isShown is true only when the view and all its ancestors are visible and attached. A
     * null view from getAdView counts as not shown.
     */
    private boolean isViewShown() {
        View adView = getAdView();
        if (adView != null && adView.isShown()) {
            return true;
        }
        return false;
    }

    private void cancelRefresh() {
        // In state 5 a pending tick is left queued. getAdView also treats state 5 as having no
        // view.
        if (5 != getState() && this.retryHandler.hasMessages(0)) {
            this.retryHandler.removeMessages(0);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    private void markFinished() {
        String str = InterstitialAd2.decode(116, 129, 372);
        try {
            Logger.debug(str, InterstitialAd2.decode(129, 152, 1016) + this.placementId);
            // The flag is stored before the view is released, so it stays set even if a later step
            // throws. Any exception is only logged.
            finishedPlacements.put(this.placementId, true);
            if (this.retryHandler.hasMessages(0)) {
                this.retryHandler.removeMessages(0);
            }
            this.adLoader.release();
            Logger.debug(str, InterstitialAd2.decode(152, 181, 8664));
        } catch (Exception e) {
            Logger.error(str, "", e);
        }
    }

    private boolean isFinished() {
        String str = InterstitialAd2.decode(181, 194, 2686);
        boolean finished = false;
        try {
            // A missing entry, or any exception while reading, yields false.
            if (finishedPlacements.containsKey(this.placementId)) {
                finished = finishedPlacements.get(this.placementId).booleanValue();
            }
        } catch (Exception e) {
            Logger.error(str, "", e);
        }
        Logger.debug(str, InterstitialAd2.decode(194, 210, 338) + finished);
        return finished;
    }

    @Override
    public void loadAd(String token) {
        loadAdWithTimeout(token, 30000);
    }

    @Override
    public void loadAdWithTimeout(String token, int timeoutMs) {
        int errorCode;
        // Checks run in order: an uninitialized SDK gives 11005; a finished placement or a top-bar
        // touch marks the placement finished and gives 11004; only otherwise does the base load
        // run. The error text comes from AdUtils.getTextForCode.
        if (!AdUtils.checkInitialized()) {
            errorCode = 11005;
        } else if (isFinished() || ScreenTouchHelper.isInTopBarTouch(this.appContext, getAdView())) {
            Logger.debug(InterstitialAd2.decode(210, 223, 4933), InterstitialAd2.decode(223, 280, 2790));
            markFinished();
            errorCode = 11004;
        } else {
            super.loadAdWithTimeout(token, timeoutMs);
            return;
        }
        notifyError(errorCode, AdUtils.getTextForCode(errorCode));
    }

    protected boolean isActivityFinished(Activity activity) {
        boolean finished = false;
        // A null activity counts as finished. release nulls the field, so a later handler tick
        // stops instead of rescheduling.
        if (activity == null || activity.isFinishing()) {
            finished = true;
        }
        String str = InterstitialAd2.decode(280, 299, 6931) + finished;
        Logger.debug(InterstitialAd2.decode(299, 312, 8475), str);
        return finished;
    }

    @Override
    public void release() {
        // Cancels the tick, releases the view, clears the activity, dismisses the click listener
        // holder, and only then runs the base release.
        synchronized (this) {
            Logger.debug(InterstitialAd2.decode(312, 325, 6854), InterstitialAd2.decode(325, 334, 304));
            if (this.retryHandler.hasMessages(0)) {
                this.retryHandler.removeMessages(0);
            }
            this.adLoader.release();
            this.activity = null;
            this.config.dismiss();
            super.release();
        }
    }

    @Override
    protected boolean shouldSkipLoad(String token) {
        // Never skips a load.
        return false;
    }

    @Override
    protected boolean requestAd(String token, int timeoutMs) {
        this.price = 0;
        AdFetcher.getInstance(this.appContext.getApplicationContext()).fetch(this.appContext, this.placementId, 1, token, timeoutMs, new AdFetcher.Callback() {
            @Override
            public void onSuccess(final int ecpm, final AdDataBundle adDataBundle) {
                InterstitialAd2.this.notifySuccessWithCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        InterstitialAd2.this.price = ecpm;
                        InterstitialAd2.this.adResponse = adDataBundle;
                        // Saves this placement's refresh interval, derived from the new bundle,
                        // with AdService.
                        AdService.getInstance().saveInterval(InterstitialAd2.this.placementId, InterstitialAd2.this.getRefreshInterval(InterstitialAd2.this.adResponse.adData));
                        return true;
                    }
                });
                // The bundle is bound only while the activity is still alive.
                if (!InterstitialAd2.this.isActivityFinished(InterstitialAd2.this.activity)) {
                    InterstitialAd2.this.deliverAd();
                }
            }

            @Override
            public void onFailed(int code, String message, AdData adData) {
                InterstitialAd2.this.notifyError(code, message);
                if (adData != null) {
                    InterstitialAd2.this.price = adData.getPrice();
                }
                // A retry is queued after a failure too, subject to autoLoad but not to canShow.
                // It uses the failure's interval, or 30 s without data.
                InterstitialAd2.this.scheduleRefreshWith(adData);
            }
        });
        return true;
    }

    @Override
    public int getPrice() {
        return this.price;
    }

    @Override
    public View getAdView() {
        Logger.debug(InterstitialAd2.decode(334, 347, 5478), InterstitialAd2.decode(347, 356, 7161));
        // Returns null when the SDK isn't initialized or state is 5. Callers such as isViewShown
        // and the top-bar touch checks receive that null.
        if (!AdUtils.checkInitialized() || 5 == getState()) {
            return null;
        }
        return this.adLoader.getView();
    }

    private static short[] encoded = {};
}
