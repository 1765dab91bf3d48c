/*
 * Loads one interstitial ad through AdFetcher and shows it through AdShowManager. loadAd only
 * starts the request. A success for creative type 12 or 14 goes to notifySuccessWithCallable as a
 * Callable that stores the bundle and eCPM, while any other type or a fetch failure becomes
 * notifyError. showAd passes the stored bundle to AdShowManager.show, mapping its completion to
 * notifyShowEnd and its errors to notifyShowError. release depends on SDK initialization and marks
 * the manager destroyed before the base release.
 */
package com.ixtavio.mobad.ad.flow;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.banner.AbstractFullScreenAd;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowListener;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.loader.ActivityLauncher;

import java.util.concurrent.Callable;

/**
 * Connects the loader, the show manager and BaseAd. Show, close and completion events from AdShowManager
 * are passed on unchanged to the matching notify methods.
 */
public class InterstitialAdController extends AbstractFullScreenAd implements InterstitialVideoAd {

    /**
     * Read only through decode. The tag and message of the log call in release come from two
     * adjacent ranges here.
     */
    private static short[] ENCODED = {8221, 8250, 8224, 8241, 8230, 8221, 8250, 8224, 8241, 8230, 8231, 8224, 8253, 8224, 8253, 8245, 8248, 8194, 8253, 8240, 8241, 8251, 8213, 8240, 4379, 4378, 4364, 4363, 4365, 4368, 4358, 4414, 4379};
    /**
     * Created once in the constructor and reused for every show. Its AdStateListener forwards
     * show, close and completion to notifyShow, notifyDismiss and notifyAdComplete.
     */
    private AdShowManager adManager;
    /**
     * Null until a load's Callable runs. showAd passes it as it is, so showing before a load makes
     * AdShowManager report error 10402.
     */
    private AdDataBundle adData;
    /**
     * Stays 0 until a successful load's Callable runs or a failure carries AdData, whose eCPM it
     * then takes.
     */
    private int ecpm = 0;
    private Context context;
    private String posId;

    // Decodes an XOR-masked string from ENCODED.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public InterstitialAdController(Activity activity, String posId, AdActionHandler adActionHandler, ActivityLauncher activityLauncher, InterstitialVideoAdListener interstitialVideoAdListener) {
        super(interstitialVideoAdListener);
        this.context = activity;
        this.posId = posId;
        this.adManager = new AdShowManager(this.context, this.posId, adActionHandler, activityLauncher, new AdShowManager.AdStateListener() {
            @Override
            public void onAdShow() {
                InterstitialAdController.this.notifyShow();
            }

            @Override
            public void onAdClose() {
                InterstitialAdController.this.notifyDismiss();
            }

            @Override
            public void onAdComplete() {
                InterstitialAdController.this.notifyAdComplete();
            }
        });
    }

    @Override
    public void release() {
        Logger.debug(decode(0, 24, 8276), decode(24, 33, 4479));
        // If the SDK is not initialized, the method returns here. Then neither the manager release
        // nor super.release() runs.
        if (!AdUtils.checkInitialized()) {
            return;
        }
        // Releasing the manager sets its destroyed flag, so display callbacks that arrive after
        // this are dropped.
        AdShowManager adShowManager = this.adManager;
        if (adShowManager != null) {
            adShowManager.release();
        }
        super.release();
    }

    @Override
    protected boolean isPreloadable(String token) {
        return false;
    }

    @Override
    public int getEcpm() {
        return this.ecpm;
    }

    @Override
    protected boolean loadAd(String extra, int mode) {
        // Returns true once the request is handed to AdFetcher. Success or failure arrives later
        // through the callback below.
        AdFetcher.getInstance(this.context.getApplicationContext()).fetch(this.context, this.posId, 2, extra, mode, new AdFetcher.Callback() {

            // Shadows the outer ENCODED, so decode inside this callback reads this table.
            private static short[] ENCODED = {7954, 7949, 7953, 7979, 7942, 8002, 7949, 7952, 8002, 7954, 7949, 7953, 7990, 7963, 7954, 7943, 8002, 7943, 7952, 7952, 7949, 7952};

            // Decodes an XOR-masked string from ENCODED.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onSuccess(final int loadedEcpm, final AdDataBundle bundle) {
                // AdShowManager also accepts creative type 10, but a fetched bundle of that type
                // stops here with error 10009 and is never stored.
                if (bundle.material.getCreativeType() == 12 || bundle.material.getCreativeType() == 14) {
                    // The fields are written inside call, so adData and ecpm change only when
                    // notifySuccessWithCallable runs the task.
                    Callable<Boolean> task = new Callable<Boolean>() {

                        private static short[] ENCODED = {4925, 4890, 4864, 4881, 4870, 4925, 4890, 4864, 4881, 4870, 4871, 4864, 4893, 4864, 4893, 4885, 4888, 4898, 4893, 4880, 4881, 4891, 4917, 4880, 6268, 6207, 6205, 6192, 6192, 6268, 6192, 6195, 6205, 6200, 6268, 6191, 6185, 6207, 6207};

                        // Decodes an XOR-masked string from ENCODED.
                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (ENCODED[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public Boolean call() throws Exception {
                            Logger.debug(decode(0, 24, 4980), decode(24, 39, 6236));
                            InterstitialAdController.this.adData = bundle;
                            InterstitialAdController.this.ecpm = loadedEcpm;
                            return true;
                        }
                    };
                    InterstitialAdController.this.notifySuccessWithCallable(task);
                    return;
                }
                InterstitialAdController.this.notifyError(10009, decode(0, 22, 8034));
            }

            @Override
            public void onFailed(int code, String message, AdData data) {
                // A failure with data still updates ecpm, so getEcpm can return a price for a
                // failed load.
                if (data != null) {
                    InterstitialAdController.this.ecpm = data.getEcpm();
                }
                InterstitialAdController.this.notifyError(code, message);
            }
        });
        return true;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Returns the result of AdShowManager.show: true once the launch is issued, false after a
        // reported check failure or a caught exception.
        return this.adManager.show(activity, this.adData, new AdShowListener() {
            @Override
            public void onComplete() {
                InterstitialAdController.this.notifyShowEnd();
            }

            @Override
            public void onError(int code, String message) {
                InterstitialAdController.this.notifyShowError(code, message);
            }
        });
    }
}
