/*
 * Fetches an ad for a placement through AdFetcher and shows it through an AdController, turning
 * results into BaseAdLoader notifications. doLoad(token, width) starts an asynchronous fetch;
 * success stores the bundle and code inside a task passed to runTask, and failure keeps the
 * response's code, if any, and notifies load failure. doShow passes the stored bundle to the
 * controller, whose completion and errors become notifyShowComplete and notifyShowFailed.
 * resultCode is reset to 0 at each load.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.base.BaseAdLoader;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowListener;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

import java.util.concurrent.Callable;

public class AdLoader extends BaseAdLoader {

    /**
     * Encoded character table for the destroy log message.
     */
    private static final short[] STRINGS = {9333, 9332, 9314, 9317, 9315, 9342, 9320, 9296, 9333};
    private static final String TAG = AdLoader.class.getSimpleName();
    private Context appContext;
    /**
     * 0 at the start of each load, then the success code or the failed response's code.
     */
    private int resultCode;
    private AdController controller;
    private AdDataBundle adResponse;
    private String placementId;
    /**
     * Never null: the constructor substitutes RewardAdListener.DEFAULT.
     */
    private RewardAdListener requestParams;

    // XOR-decodes a slice of STRINGS with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void destroyAd() {
        LogTool.debug(TAG, decode(0, 9, 9233));
        // When AdUtils.isServiceReady() is false, neither the controller nor the base loader is released.
        if (AdUtils.isServiceReady()) {
            controller.release();
            super.destroyAd();
        }
    }

    @Override
    protected boolean doLoad(String token) {
        // Loading goes through the width overload below; this one always returns false.
        return false;
    }

    @Override
    protected boolean doLoad(String token, int width) {
        resultCode = 0;
        // The fetcher singleton is obtained with the application context.
        AdFetcher.getInstance(appContext.getApplicationContext()).fetch(appContext, placementId, 5, token, width, new AdFetcher.Callback() {
            @Override
            public void onSuccess(int code, AdDataBundle response) {
                // The bundle and code are assigned in a task run through runTask instead of
                // directly in the fetch callback.
                runTask(new Callable<Boolean>() {
                    private final short[] strings = {7753, 7690, 7688, 7685, 7685, 7753, 7685, 7686, 7688, 7693, 7753,
                            7706, 7708, 7690, 7690};

                    // XOR-decodes a slice of strings with the given key
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (strings[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public Boolean call() throws Exception {
                        LogTool.debug(TAG, decode(0, 15, 7785));
                        adResponse = response;
                        resultCode = code;
                        return true;
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg, AdData resp) {
                // A failure without a response keeps the 0 set at the start of this load.
                if (resp != null) {
                    resultCode = resp.getCode();
                }
                notifyLoadFailed(code, msg);
            }
        });
        // Returns as soon as the fetch is issued; the outcome arrives through the callbacks.
        return true;
    }

    @Override
    protected boolean doShow(boolean byUser) {
        // Without a successful fetch adResponse is null, so the controller reports 10402 through
        // onError and this returns false.
        return controller.loadAd(adResponse, new AdShowListener() {
            @Override
            public void onComplete() {
                notifyShowComplete();
            }

            @Override
            public void onError(int code, String msg) {
                AdLoader.this.notifyShowFailed(code, msg);
            }
        });
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    public AdLoader(Context context, String placementId, AdActionHandler actionHandler,
                    ActivityLauncher launcher, RewardAdListener listener) {
        super(listener);
        // The loader keeps the application context while the controller receives the context
        // passed in.
        appContext = context.getApplicationContext();
        this.placementId = placementId;
        this.requestParams = listener == null ? RewardAdListener.DEFAULT : listener;
        controller = new AdController(context, placementId, requestParams,
                actionHandler, launcher);
    }

}
