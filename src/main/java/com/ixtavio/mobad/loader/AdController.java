/*
 * Validates a fetched ad bundle, launches its display through an ActivityLauncher under a new
 * session id, and relays playback, click and install events to a RewardAdListener and an
 * AdShowListener. loadAd stores the show listener, runs the checks in validate, then binds the
 * tracker, registers the EventAdapter with EventDispatcher under the session id, launches and
 * reports. EventAdapter, the WebViewListener callback and InstallListener share the released flag,
 * and the callbacks that test it stop forwarding once release() sets it. A click on an action type
 * 0 ad whose first material has files opens a web page through AdClickHandler, and completion is
 * then reported when that page closes.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.collection.CollectionUtils;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.env.EnvUtils;
import com.ixtavio.mobad.cmn.jump.WebViewListener;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowHandler;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowListener;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.loader.event.EventDispatcher;
import com.ixtavio.mobad.loader.event.RewardEventListener;

import java.util.HashMap;
import java.util.Map;

public class AdController implements AdShowHandler {

    /**
     * Encoded character table; decode turns slices of it into the log texts and the session id
     * separator used below.
     */
    private static final short[] STRINGS = {6918, 6915, 6915, 6922, 6920, 6926, 6915, 6991, 6939, 6934, 6943, 6922,
            8471, 8466, 8466, 8475, 8473, 8479, 8466, 8542, 8467, 8465, 8474, 8475, 1185, 1188, 1188, 1197, 1199, 1193,
            1188, 1256, 1195, 1193, 1195, 1184, 1197, 1256, 1213, 1210, 1188, 3837, 3836, 3763, 3837, 3830, 3815, 2825,
            2836, 2844, 2892, 2840, 2821, 2817, 2825, 7176, 7188, 7537, 7544, 7530, 7503, 7536, 7549, 7548, 7542, 7509,
            7544, 7543, 7549, 7536, 7543, 7550, 7497, 7544, 7550, 7548, 7481, 7460, 2900, 2897, 2897, 2904, 2906, 2908,
            2897, 2845, 2893, 2897, 2908, 2884, 2845, 2891, 2900, 2905, 2904, 2898, 2845, 2910, 2898, 2899, 2905, 2900,
            2889, 2900, 2898, 2899, 7147};

    private static final String TAG = AdController.class.getSimpleName();

    private Context appContext;
    /**
     * Launches the ad display for a validated bundle in doLoad.
     */
    private ActivityLauncher reporter;
    /**
     * Assigned only after validate returns 10000, so it stays null until the first successful
     * load.
     */
    private AdDataBundle adResponse;
    private DownloadStateTracker tracker;
    private String placementId;
    private AdShowListener adListener;
    private RewardAdListener eventListener;
    private EventAdapter eventAdapter;
    private AdClickHandler downloader;
    private InstallListener installListener;
    /**
     * Set by release() and never cleared, so a released controller cannot be reused.
     */
    private boolean released = false;

    /**
     * Passed to AdClickHandler.handleWebView on a click; it relays the page's open and close to
     * eventListener.
     */
    private WebViewListener callback = new WebViewListener() {
        @Override
        public void onOpen() {
            if (released) {
                return;
            }
            eventListener.onPageOpen();
        }

        @Override
        public void onClose() {
            if (released) {
                return;
            }
            eventListener.onPageClose();
            if (adListener != null) {
                // Closing the page also completes the show, covering the completion that
                // EventAdapter.onComplete skips while shown is true.
                adListener.onComplete();
            }
        }

    };

    // XOR-decodes a slice of STRINGS with the given key
    private static String decode(int start, int end, int key) {
        // Each char is the table entry XORed with key; end is exclusive, so decode(0, 12, k)
        // yields 12 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Registered with EventDispatcher under each session id and handed to DownloadStateTracker;
     * forwards playback events to eventListener, except the init and stop callbacks, which do
     * nothing.
     */
    private class EventAdapter extends RewardEventListener {

        /**
         * This is set by a click on an ad whose first material has files, and cleared by onStart
         * and reset(). While it is true for an action type 0 ad, completion is left to the web
         * page's close callback.
         */
        private boolean shown = false;

        @Override
        public void onInit() {
        }

        @Override
        public void onFailed(int code, String msg) {
            if (released) {
                return;
            }
            eventListener.onFailed(code, msg);
        }

        @Override
        public void onProgress(long playedDuration) {
            if (released) {
                return;
            }
            eventListener.onTick(playedDuration);
        }

        @Override
        public void onInstalled(AdItemData item, String matId) {
            // Install events run the superclass handling and then reach the tracker without
            // testing released.
            super.onInstalled(item, matId);
            tracker.onInstalled(item, matId);
        }

        @Override
        public void onCurrentInfo(String curVInfo) {
            if (released) {
                return;
            }
            eventListener.onMessage(curVInfo);
        }

        @Override
        public void onExtra(Object... args) {
            if (released) {
                return;
            }
            eventListener.onExtraEvent(args);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onComplete(long completedDuration) {
            if (released) {
                return;
            }
            // while a landing page opened by a click is showing, completion is reported when it closes
            if (adResponse == null || adResponse.material.getActionType() != 0
                    || !shown) {
                // Example: with action type 2 completion is reported here even after a click; with
                // action type 0 after a click that set shown, it is reported only by
                // callback.onClose.
                eventListener.onVideoComplete();
                if (adListener != null) {
                    adListener.onComplete();
                }
            }
        }

        @Override
        public void onInstallFailed(AdItemData item, String matId) {
            super.onInstallFailed(item, matId);
            tracker.onStateChanged(item, matId);
        }

        @Override
        public void onNextInfo(String nextVInfo) {
            if (released) {
                return;
            }
            eventListener.onMessage(nextVInfo);
        }

        @Override
        public void onStart() {
            if (released) {
                return;
            }
            // A new playback starts with no pending landing page, so a later onComplete reports
            // normally.
            shown = false;
            eventListener.onVideoStart();
        }

        @Override
        public void onInstallCanceled(AdItemData item, String matId) {
            super.onInstallCanceled(item, matId);
            tracker.onStateChanged(item, matId);
        }

        @Override
        public void onClick() {
            if (released) {
                return;
            }
            // Same material test that startDownload uses; the action type is checked separately in
            // onComplete.
            shown = adResponse != null && hasValidMaterial(adResponse.adItem);
            eventListener.onAdClick("");
            // Opens the landing page only for action type 0 ads with files; other clicks are just
            // reported.
            startDownload();
        }

        public void reset() {
            shown = false;
        }

    }

    /**
     * Passed to handleWebView with each landing page; release() removes it from PkgInstallManager.
     * Only onInstalled tests released, the other states always reach the tracker.
     */
    private class InstallListener implements PkgInstallManager.Listener, PkgInstallManager.InstallCallback {

        /**
         * Encoded character table for the installed log message, read by this class's own decode.
         */
        private final short[] strings = {6966, 6967, 6956, 6961, 6974, 6945, 6929, 6966, 6955, 6956, 6969, 6964, 6964,
                6939, 6967, 6965, 6952, 6964, 6973, 6956, 6973, 6972, 6941, 6958, 6973, 6966, 6956, 7032, 6952, 6963,
                6975, 6934, 6969, 6965, 6973, 7013};

        // XOR-decodes a slice of strings with the given key
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (strings[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onInstalled(AdItemData item, String matId) {
            // Any exception from logging or the tracker is logged here instead of reaching the
            // install manager.
            try {
                LogTool.debug(TAG, decode(0, 36, 7000) + matId);
                if (released) {
                    return;
                }
                tracker.onInstalled(item, matId);
            } catch (Exception e) {
                LogTool.error(TAG, "", e);
            }
        }

        @Override
        public void onInstallFailed(AdItemData item, String matId) {
            tracker.onStateChanged(item, matId);
        }

        @Override
        public void onInstallCanceled(AdItemData item, String matId) {
            tracker.onStateChanged(item, matId);
        }

        @Override
        public void onOpened(AdItemData item, String matId) {
            tracker.onStateChanged(item, matId);
        }

    }

    /**
     * No ad is held yet; loadAd must succeed before events carry meaning.
     */
    public AdController(Context context, String placementId,
                        RewardAdListener eventListener, AdActionHandler actHdr, ActivityLauncher reporter) {
        this.appContext = context;
        this.placementId = placementId;
        this.eventListener = eventListener;
        this.downloader = new AdClickHandler(this.appContext, placementId, actHdr);
        this.installListener = new InstallListener();
        this.eventAdapter = new EventAdapter();
        this.reporter = reporter;
        // Built after eventAdapter because the tracker reports through it.
        this.tracker = new DownloadStateTracker(this.appContext, this.eventAdapter);
    }

    /**
     * Runs the checks in a fixed order and returns the first failing code, or 10000. Example:
     * bizType 12, source type 2, network up, expiry ahead gives 10000; source type 3 gives 10407
     * before the network is checked. material and adItem must be non-null.
     */
    private int validate(AdDataBundle adResponse) {

        int bizType = adResponse.material.getBizType();
        if (bizType != 10 && bizType != 12 && bizType != 14) {
            LogTool.debug(TAG, decode(0, 12, 7023));
            return 10409;
        }

        // Only source types 1 and 2 pass.
        if (1 != adResponse.adItem.getSourceType() && 2 != adResponse.adItem.getSourceType()) {
            LogTool.debug(TAG, decode(12, 24, 8574));
            return 10407;
        }

        // Source type 1 also needs a non-empty environment value for the bundle's envInfo key and
        // value.
        if (adResponse.adItem.getSourceType() == 1
                && TextUtils.isEmpty(EnvUtils.getEnvValue(appContext, adResponse.envInfo.getKey(), adResponse.envInfo.getValue()))) {
            LogTool.debug(TAG, decode(24, 41, 1224));
            return 10408;
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            LogTool.debug(TAG, decode(41, 47, 3731));
            return 10403;
        }

        // The expire time is compared with System.currentTimeMillis, so it is in epoch
        // milliseconds.
        if (System.currentTimeMillis() > adResponse.adItem.getExpireTime()) {
            LogTool.debug(TAG, decode(47, 55, 2924));
            return 10404;
        }

        return 10000;
    }

    /**
     * A null material gives material id 0; a non-numeric id makes Long.parseLong throw, leaving
     * the empty map.
     */
    private static Map<String, String> buildParams(MaterialData mtrl) {
        Map<String, String> map = new HashMap<>();
        try {
            map = AdStatReporter.buildTrackParams(decode(55, 57, 7205), -1L, mtrl != null ? Long.parseLong(mtrl.getMaterialId()) : 0L);
        } catch (Exception e) {
            LogTool.error(TAG, "", e);
        }
        return map;
    }

    /**
     * Does nothing after release; otherwise reports the bundle, possibly null, and passes the code
     * with its message to adListener.
     */
    private void notifyFailure(int code, AdDataBundle adResponse) {
        if (released) {
            return;
        }
        AdStatReporter.reportAdEventWithFlag(appContext, placementId, adResponse != null ? adResponse.adItem : null,
                adResponse != null ? adResponse.material : null, true, buildParams(adResponse != null ? adResponse.material : null));
        if (adListener != null) {
            adListener.onError(code, ErrorMessages.getMessage(code));
        }
    }

    /**
     * True only when the first material exists and has a non-empty file collection; any exception
     * yields false.
     */
    private boolean hasValidMaterial(AdItemData ad) {
        boolean hasMtrl = false;
        try {
            if (ad != null && ad.getMaterials() != null && ad.getMaterials().size() > 0 && ad.getMaterials().get(0) != null
                    && !CollectionUtils.isEmpty(ad.getMaterials().get(0).getFiles())) {
                hasMtrl = true;
            }
        } catch (Exception e) {
            LogTool.error(TAG, "", e);
        }
        LogTool.debug(TAG, decode(57, 78, 7449) + hasMtrl);
        return hasMtrl;
    }

    /**
     * Returns true only after launch and reporting both ran. An exception is logged and returns
     * false without calling adListener.
     */
    private boolean doLoad(AdDataBundle adResponse, AdShowListener adListener, boolean cached) {
        try {
            // Stored first so the failure paths below can reach the new listener.
            this.adListener = adListener;
            if (adResponse == null) {
                // A null bundle fails with 10402 before any validation.
                notifyFailure(10402, adResponse);
                return false;
            }
            int result = validate(adResponse);
            if (10000 != result) {
                LogTool.debug(TAG, decode(78, 106, 2877));
                notifyFailure(result, adResponse);
                return false;
            }
            // Clears a click from a previous ad so it cannot hold back this ad's completion.
            eventAdapter.reset();
            this.adResponse = adResponse;
            tracker.bind(adResponse.adItem, adResponse.material);
            String sessionId = createSessionId();
            // Registered before launch, so events from the launched display can reach the adapter.
            EventDispatcher.register(sessionId, eventAdapter);
            reporter.launch(appContext, this.adResponse.adItem, this.adResponse.envInfo, this.adResponse.adItem.getSourceType(), cached, sessionId);
            AdStatReporter.reportAdEventWithFlag(appContext, placementId, this.adResponse.adItem, this.adResponse.material, true, buildParams(this.adResponse.material));
            return true;
        } catch (Exception e) {
            LogTool.error(TAG, "", e);
        }
        return false;
    }

    /**
     * Always loads with cached set to false.
     */
    public boolean loadAd(AdDataBundle adResponse, AdShowListener listener) {
        return doLoad(adResponse, listener, false);
    }

    private String createSessionId() {
        // Placement id, a one-character separator and the current time; two loads in the same
        // millisecond get the same id.
        return placementId + decode(106, 107, 7092) + System.currentTimeMillis();
    }

    private void startDownload() {
        if (adResponse != null && adResponse.material.getActionType() == 0 && hasValidMaterial(adResponse.adItem)
                && adResponse.material.getActionType() == 0) {
            downloader.handleWebView(adResponse.adItem, true, callback, installListener);
        }
    }

    /**
     * Irreversible: later guarded callbacks drop their events, the tracker is released and
     * installListener is removed.
     */
    public void release() {
        this.released = true;
        tracker.release();
        PkgInstallManager.getInstance(appContext).removeListener(installListener);
    }

}
