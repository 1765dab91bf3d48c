/*
 * Splash ad presenter tied to an Activity from construction. loadAd starts a fetch through
 * AdFetcher, and a successful result becomes a SplashDataHelper.SplashRequest on a submitted task.
 * render then runs on the main thread and binds a view to the SplashAdController, which owns the
 * view, clicks and teardown. The controller reports back through a SplashCallback whose methods
 * forward to the AdPresenter notify methods. The ecpm field is shared by the fetch callbacks and
 * getEcpm: each load resets it, and a result sets it again.
 */
package com.ixtavio.mobad.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.banner.AdPresenter;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.ClickListener;
import com.ixtavio.mobad.ui.ClickListener2;

import java.util.concurrent.Callable;

/**
 * Implements the public splash interface of the same simple name, so that interface is written out
 * in full here to avoid a clash with this class.
 */
public class ActivitySplashAd extends AdPresenter implements com.ixtavio.mobad.api.splash.ActivitySplashAd {
    private final String posId;
    private final AdRequest adInfo;
    private final Context appContext;
    private final SplashAdController controller;
    /**
     * Price of the latest load. It is 0 from the start of doLoad until onSuccess, or a failure
     * carrying AdData, sets it, and it stays 0 if the failure has no AdData.
     */
    private int ecpm;

    public ActivitySplashAd(Activity activity, String posId, AdActionHandler actionHandler, AdCallback callback, AdRequest adInfo) {
        super(callback);
        // Stores a context derived from the application context rather than the Activity; the
        // Activity itself goes only to the controller, through setActivity below.
        this.appContext = AdServiceHelper.getContext(activity.getApplicationContext());
        this.posId = posId;
        this.adInfo = adInfo;
        AdClickHandler clickHandler = new AdClickHandler(appContext, posId, actionHandler);
        // Each controller event is forwarded to the matching AdPresenter notify method; onTick
        // drops its millisecond argument because notifyTick takes none.
        controller = new SplashAdController(appContext, posId, clickHandler, new SplashCallback() {
            @Override
            public void onDismiss() {
                notifyDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onTick(long ms) {
                notifyTick();
            }

            @Override
            public void onAction(String action) {
                notifyAction(action);
            }
        });
        // The controller needs an Activity to show the permission and privacy dialogs; without
        // one, those taps are only logged.
        controller.setActivity(activity);
    }


    @Override
    public void loadAd(String action) {
        // Delegates to the two-argument AdPresenter.loadAd with a fixed second argument of 3000.
        super.loadAd(action, 3000);
    }

    @Override
    public void release() {
        // Logs with a tag and message built by decodeString, then clears presenter state before
        // touching the controller.
        Logger.debug(decodeString(0, 19, 1342), decodeString(19, 28, 4320));
        super.release();
        // The controller is released only when AdUtils.checkInitialized() returns true; otherwise
        // its view and dialog are not torn down here.
        if (AdUtils.checkInitialized() && controller != null) {
            controller.release();
        }
    }

    /**
     * Reached on the main thread through postToMain in onSuccess. It builds the click listener and
     * AdView from the request and passes them, with an optional view creator, to bindAd, which
     * ignores a null request or view.
     */
    private void render(SplashDataHelper.SplashRequest adInfo) {
        if (controller != null) {
            ClickListener2 listener2 = SplashRequestFactory.buildClickListener(adInfo, appContext, adInfo.adExtras);
            AdView view = SplashViewFactory.buildAdView(appContext, adInfo, null);
            controller.bindAd(adInfo, view, listener2, buildViewCreator(adInfo));
        }
    }


    /**
     * Returns a ClickListener whose createView supplies the view from adConfig, or null when the
     * request has no adConfig, so bindAd then gets no creator.
     */
    private static ClickListener buildViewCreator(SplashDataHelper.SplashRequest adInfo) {
        final SplashDataHelper.SplashRequest ad = adInfo;
        if (adInfo.adConfig != null) {
            return new ClickListener() {
                @Override
                public View createView() {
                    return ad.adConfig.getView();
                }
            };
        } else {
            return null;
        }
    }


    @Override
    protected boolean doLoad(String token, int expiredTime) {
        // Clears the previous price so getEcpm reports 0 while this fetch is pending.
        ecpm = 0;
        // Starts the fetch with the position id, the fixed value 3, the token and the expiry time;
        // results come back only through the callback below.
        AdFetcher.getInstance(appContext.getApplicationContext()).fetch(appContext,
                posId, 3, token, expiredTime, new AdFetcher.Callback() {
                    private static short[] encodedChars = {1790, 1789, 1772, 1787, 1776, 1753, 1788, 1720, 1790,
                            1785, 1777, 1780, 1789, 1788, 1716, 1731, 1787, 1783, 1788, 1789, 1716, 1720, 1781, 1771,
                            1791, 1733, 1720, 1701, 1720, 827, 2304, 2343, 2365, 2348, 2363, 2330, 2361, 2341, 2344,
                            2362, 2337, 2413, 2330, 2365, 2344, 2365, 2348, 2312, 2349};

                    // Each short from encodedChars[start] up to but not including
                    // encodedChars[end] is XOR-ed with key, so decodeString(0, 19, 1342) yields 19
                    // characters. This callback has its own table, which shadows the outer one.
                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onSuccess(final int ecpm, final AdDataBundle bundle) {
                        // The request is built on a task handed to submitTask rather than in the
                        // fetch callback itself; only render is posted back to the main thread.
                        submitTask(new Callable<Boolean>() {
                            private static short[] encodedChars = {835, 868, 894, 879, 888, 857, 890, 870, 875, 889,
                                    866, 814, 857, 894, 875, 894, 879, 843, 878, 3361, 3362, 3379, 3364, 3375, 3334,
                                    3363, 3431, 3380, 3378, 3364, 3364, 3362, 3380, 3380, 2183, 2180, 2200, 2197,
                                    2183, 2204, 2210, 2203, 2260, 2192, 2197, 2176, 2197, 2260, 2205, 2183, 2260,
                                    2202, 2177, 2200, 2200, 2261};

                            private static String decodeString(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encodedChars[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public Boolean call() throws Exception {
                                // The parameter ecpm shadows the field, so the field is reached
                                // through ActivitySplashAd.this. The price is stored even when
                                // bundle is null.
                                ActivitySplashAd.this.ecpm = ecpm;
                                if (bundle != null) {
                                    String TAG = decodeString(0, 19, 778);
                                    Logger.debug(TAG, decodeString(19, 34, 3399));
                                    // Combines the stored AdRequest with the fetched bundle. A
                                    // null result renders nothing and only logs a warning; no
                                    // error is notified.
                                    final SplashDataHelper.SplashRequest adInfo = SplashDataHelper.createRequest(ActivitySplashAd.this.adInfo, bundle);
                                    if (adInfo != null) {
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                render(adInfo);
                                            }
                                        });
                                    } else {
                                        Logger.warn(TAG, decodeString(34, 56, 2292));
                                    }
                                }
                                // The task returns true whether or not anything was rendered.
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg, AdData adData) {
                        // The message is a decoded prefix, then the code, a one-character
                        // separator and msg.
                        String error = decodeString(0, 29, 1688) + code + decodeString(29, 30, 791) + msg;
                        Logger.debug(decodeString(30, 49, 2377), error);
                        // A failure can still carry AdData, and its price is kept for getEcpm;
                        // without AdData, ecpm stays at the 0 set in doLoad.
                        if (adData != null) {
                                ecpm = adData.getEcpm();
                        }
                        // Unlike success, failure notifies directly on the thread that delivers
                        // onFailed, without submitTask or postToMain.
                        notifyError(code, msg);
                    }
                });
        // Only signals that the fetch was started; the result arrives later through the callback.
        return true;
    }

    @Override
    protected boolean loadCached(String token) {
        // Always reports that no cached ad was loaded for the token.
        return false;
    }

    @Override
    public View getView() {
        // A view is returned only when the SDK is initialized, the state is not 5 and the
        // controller exists; the controller itself gives null until bindAd has set a view.
        if (AdUtils.checkInitialized() && 5 != getState() && controller != null) {
            return controller.getAdView();
        } else {
            return null;
        }
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    /**
     * Table read by the outer decodeString; the nested callback classes read their own tables.
     */
    private static short[] encodedChars = {1399, 1360, 1354, 1371, 1356, 1389, 1358, 1362, 1375, 1357, 1366, 1306,
            1389, 1354, 1375, 1354, 1371, 1407, 1370, 4228, 4229, 4243, 4244, 4242, 4239, 4249, 4257, 4228};
  /**
   * XORs entries start through end - 1 of encodedChars with key, one character per entry, giving
   * end - start characters.
   */
  private static String decodeString(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }
}
