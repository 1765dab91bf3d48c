/*
 * Splash ad presenter built from a plain Context, with the Activity supplied later through
 * setActivity. loadAd starts an AdFetcher fetch, and onSuccess turns the bundle into a
 * SplashDataHelper.SplashRequest on a submitted task. render then binds the resulting view on the
 * main thread through the controller. Controller events return through a SplashCallback that
 * forwards them to the AdPresenter notify methods. doLoad resets ecpm, and whichever fetch
 * callback runs sets it again.
 */
package com.ixtavio.mobad.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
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
 * Splash presenter that loads through AdFetcher and hands rendering, clicks and teardown to a
 * SplashAdController. ecpm holds the price reported by the latest load.
 */
public class SplashAd2 extends AdPresenter implements FullScreenAd {

    /**
     * Created in the constructor and final, so it refers to the same controller for the life of
     * this presenter.
     */
    private final SplashAdController controller;
    /**
     * The request settings passed in as adInfo; onSuccess combines them with each fetched bundle.
     */
    private final AdRequest adParser;
    private final Context appContext;
    private final String posId;
    private int ecpm;

    public SplashAd2(Context context, String posId, AdActionHandler actionHandler, AdCallback callback, AdRequest adInfo) {
        super(callback);
        // Derives the stored context from the application context instead of keeping the caller's
        // Context.
        this.appContext = AdServiceHelper.getContext(context.getApplicationContext());
        this.posId = posId;
        this.adParser = adInfo;
        AdClickHandler clickHandler = new AdClickHandler(appContext, posId, actionHandler);
        // Each controller event goes to the matching AdPresenter notify method; onTick drops its
        // millisecond argument.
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
    }


    @Override
    public void setActivity(Activity activity) {
        controller.setActivity(activity);
    }

    @Override
    public void loadAd(String action) {
        // Delegates to the two-argument AdPresenter.loadAd with a fixed second argument of 3000.
        super.loadAd(action, 3000);
    }

    @Override
    public void release() {
        // Logs, clears presenter state, then releases the controller. Unlike ActivitySplashAd,
        // there is no AdUtils.checkInitialized() guard here.
        Logger.debug(decodeString(0, 22, 4123), decodeString(22, 31, 9399));
        super.release();
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * Runs on the main thread via postToMain. It builds the click listener and AdView and hands
     * them, with an optional view creator, to bindAd, which returns early on a null request or
     * view.
     */
    private void render(SplashDataHelper.SplashRequest adInfo) {
        if (controller != null) {
            ClickListener2 listener2 = SplashRequestFactory.buildClickListener(adInfo, appContext, adInfo.adExtras);
            AdView view = SplashViewFactory.buildAdView(appContext, adInfo, null);
            controller.bindAd(adInfo, view, listener2, buildViewCreator(adInfo));
        }
    }

    /**
     * Returns a ClickListener whose createView returns the view from adConfig, or null when
     * adConfig is null.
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
        // Clears the old price so getEcpm reports 0 until a result arrives.
        ecpm = 0;
        // Fetches with the position id, the fixed value 6, the token and the expiry time.
        AdFetcher.getInstance(appContext.getApplicationContext()).fetch(appContext, posId, 6, token, expiredTime, new AdFetcher.Callback() {
            private static short[] encodedChars = {9680, 9683, 9666, 9685, 9694, 9719, 9682, 9622, 9680, 9687, 9695,
                    9690, 9683, 9682, 9626, 9709, 9685, 9689, 9682, 9683, 9626, 9622, 9691, 9669, 9681, 9707, 9622,
                    9611, 9622, 6637, 8505, 8478, 8452, 8469, 8450, 8504, 8479, 8452, 8483, 8448, 8476, 8465, 8451,
                    8472, 8532, 8483, 8452, 8465, 8452, 8469, 8497, 8468};

            // XORs each entry of this callback's own encodedChars from start up to end - 1 with
            // key; decodeString(29, 30, 6593) gives one character.
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onFailed(final int code, final String msg, AdData adData) {
                // The logged text is a decoded prefix, the code, a one-character separator and
                // msg.
                String error = decodeString(0, 29, 9654) + code + decodeString(29, 30, 6593) + msg;
                Logger.debug(decodeString(30, 52, 8560), error);
                // A failure carrying AdData keeps its price; otherwise ecpm stays 0.
                if (adData != null) {
                        ecpm = adData.getEcpm();
                }
                // Notifies directly on the thread delivering onFailed, without submitTask or
                // postToMain.
                notifyError(code, msg);
            }

            @Override
            public void onSuccess(final int ecpm, final AdDataBundle bundle) {
                // Building the request runs on a task from submitTask; only render goes back to
                // the main thread.
                submitTask(new Callable<Boolean>() {
                    private static short[] encodedChars = {4288, 4327, 4349, 4332, 4347, 4289, 4326, 4349, 4314,
                            4345, 4325, 4328, 4346, 4321, 4269, 4314, 4349, 4328, 4349, 4332, 4296, 4333, 3248, 3251,
                            3234, 3253, 3262, 3223, 3250, 3318, 3237, 3235, 3253, 3253, 3251, 3237, 3237, 6321, 6322,
                            6318, 6307, 6321, 6314, 6292, 6317, 6370, 6310, 6307, 6326, 6307, 6370, 6315, 6321, 6370,
                            6316, 6327, 6318, 6318, 6371};

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public Boolean call() throws Exception {
                        // The parameter ecpm shadows the field, hence SplashAd2.this. The price is
                        // stored even when bundle is null.
                        SplashAd2.this.ecpm = ecpm;
                        if (bundle != null) {
                            String TAG = decodeString(0, 22, 4233);
                            Logger.debug(TAG, decodeString(22, 37, 3286));
                            // A null request renders nothing and only logs a warning; the callback
                            // gets no error.
                            final SplashDataHelper.SplashRequest adInfo = SplashDataHelper.createRequest(adParser, bundle);
                            if (adInfo != null) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        render(adInfo);
                                    }
                                });

                            } else {
                                Logger.warn(TAG, decodeString(37, 59, 6338));
                            }

                        }
                        // The task returns true whether or not a view was bound.
                        return true;
                    }
                });
            }
        });
        // Returns at once. The outcome arrives only through onSuccess or onFailed.
        return true;
    }

    @Override
    protected boolean loadCached(String token) {
        // Always reports that no cached ad was loaded for the token.
        return false;
    }

    @Override
    public View getView() {
        // Gives a view only when the SDK is initialized, the state is not 5 and the controller
        // exists; the controller returns null until bindAd has set one.
        if (AdUtils.checkInitialized() &&
                5 != getState() &&
                controller != null) {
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
     * Table read by the outer decodeString; the callback classes each read their own.
     */
    private static short[] encodedChars = {4178, 4213, 4207, 4222, 4201, 4179, 4212, 4207, 4168, 4203, 4215, 4218,
            4200, 4211, 4159, 4168, 4207, 4218, 4207, 4222, 4186, 4223, 9427, 9426, 9412, 9411, 9413, 9432, 9422,
            9462, 9427};
  /**
   * Returns end - start characters, each an entry of encodedChars XOR-ed with key.
   */
  private static String decodeString(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }
}
