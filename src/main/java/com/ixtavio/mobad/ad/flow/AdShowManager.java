/*
 * Validates a loaded ad bundle, launches its display activity and turns the display's lifecycle
 * events into callbacks for the owner. show runs checks on creative type, interaction type,
 * required local data, network and expiry, and reports a coded error to the AdShowListener at the
 * first failed check. If all checks pass, it stores the bundle, registers ShowStateCallback with
 * EventDispatcher under a fresh trace id and launches through ActivityLauncher. ShowStateCallback
 * forwards start, stop and click to AdStateListener, and a click with showFlag 0 opens a web view
 * whose close, through ActionCallback, ends the show. release sets a volatile flag that each
 * forwarding callback checks first.
 */
package com.ixtavio.mobad.ad.flow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.data.DataResolver;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.jump.WebViewListener;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowHandler;
import com.ixtavio.mobad.cmn.ad.show.callback.AdShowListener;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.loader.ActivityLauncher;
import com.ixtavio.mobad.loader.event.EventDispatcher;
import com.ixtavio.mobad.loader.event.RewardEventListener;
import com.ixtavio.mobad.service.ServiceExecutor;

import java.util.Map;

public class AdShowManager implements AdShowHandler {
    private static final String TAG = AdShowManager.class.getSimpleName();
    /**
     * Character codes read only through decode, by [start, end) ranges that each have their own
     * key, so editing an entry changes whichever string covers that index.
     */
    private static short[] ENCODED = {9431, 9419, 2852, 2861, 2879, 2842, 2853, 2856, 2857, 2851, 2816, 2861, 2850, 2856, 2853, 2850, 2859, 2844, 2861, 2859, 2857, 2924, 2929, 6949, 6944, 6944, 6953, 6955, 6957, 6944, 7020, 6968, 6965, 6972, 6953, 5822, 5819, 5819, 5810, 5808, 5814, 5819, 5879, 5818, 5816, 5811, 5810, 640, 645, 645, 652, 654, 648, 645, 713, 650, 648, 650, 641, 652, 713, 668, 667, 645, 6782, 6783, 6704, 6782, 6773, 6756, 6768, 6765, 6757, 6709, 6753, 6780, 6776, 6768, 2345, 9118, 9115, 9115, 9106, 9104, 9110, 9115, 9175, 9095, 9115, 9110, 9102, 9175, 9089, 9118, 9107, 9106, 9112, 9175, 9108, 9112, 9113, 9107, 9118, 9091, 9118, 9112, 9113};
    /**
     * Bundle of the current show, set in show only after every check passes. reportExposure and
     * ShowStateCallback.onComplete read it, and it stays null until the first successful show.
     */
    private AdDataBundle adData;
    private Context context;
    /**
     * Set once by release and never cleared. It is volatile so that callbacks arriving on other
     * threads see it and drop their work.
     */
    private volatile boolean destroyed;
    private ActivityLauncher reportListener;
    /**
     * A single callback object reused across shows: show registers it with EventDispatcher for
     * each trace id, and reportExposure passes it to handleWebView as the state object.
     */
    private ShowStateCallback showState;
    private AdClickHandler reporter = null;
    /**
     * Replaced on every show call, so errors and completions go to the listener of the latest
     * show.
     */
    private AdShowListener listener = null;
    private String posId = null;
    private ActionCallback clickCallback = null;
    private AdStateListener stateListener = null;

    public interface AdStateListener {
        void onAdShow();

        void onAdClose();

        void onAdComplete();
    }

    // Decodes an XOR-masked string from ENCODED.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdShowManager(Context context, String posId, AdActionHandler adActionHandler, ActivityLauncher activityLauncher, AdStateListener adStateListener) {
        this.context = context;
        this.posId = posId;
        this.stateListener = adStateListener;
        this.reporter = new AdClickHandler(this.context, this.posId, adActionHandler);
        this.showState = new ShowStateCallback();
        this.clickCallback = new ActionCallback();
        this.reportListener = activityLauncher;
    }

    private Map<String, String> buildReportParams(MaterialData materialData) {
        // A null material yields track id 0. A null or non-numeric material id makes
        // Long.parseLong throw, which inside show lands in the catch and makes show return false.
        long id = materialData != null ? Long.parseLong(materialData.getMaterialId()) : 0L;
        return AdStatReporter.buildTrackParams(decode(0, 2, 9466), -1L, id);
    }

    private void notifyError(int code) {
        // Copied to a local so the null check and the call use the same reference even if show
        // swaps the listener meanwhile.
        AdShowListener showListener = this.listener;
        if (showListener != null) {
            showListener.onError(code, ErrorMessages.getMessage(code));
        }
    }

    /**
     * Accepts the item only when its first material exists and has a non-empty URL. Later
     * materials are not examined, and any exception while reading them is logged and counted as
     * invalid.
     */
    private boolean hasValidMaterial(AdItemData adItemData) {
        boolean valid = false;
        if (adItemData != null) {
            try {
                if (adItemData.getMaterials() != null && adItemData.getMaterials().size() > 0 && adItemData.getMaterials().get(0) != null
                        && !StringUtils.isEmpty(adItemData.getMaterials().get(0).getUrl())) {
                    valid = true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
        Logger.debug(TAG, decode(2, 23, 2892) + valid);
        return valid;
    }

    private boolean checkAdValid(AdDataBundle adDataBundle) {
        // Checks run in a fixed order and stop at the first failure, so only one error code
        // reaches the listener. For example, creative type 12, interaction type 2 and no network
        // reports 10403 and never reaches the expiry check.
        int creativeType = adDataBundle.material.getCreativeType();
        if (creativeType != 10 && creativeType != 12 && creativeType != 14) {
            Logger.debug(TAG, decode(23, 35, 6988));
            notifyError(10409);
            return false;
        }
        // Only interaction types 1 and 2 pass. Type 1 also needs a non-empty DataResolver result
        // for the bundle's env key and value, which the next check tests.
        if (1 != adDataBundle.adItem.getInteractionType() && 2 != adDataBundle.adItem.getInteractionType()) {
            Logger.debug(TAG, decode(35, 47, 5847));
            notifyError(10407);
            return false;
        }
        if (adDataBundle.adItem.getInteractionType() == 1
                && TextUtils.isEmpty(DataResolver.query(this.context, adDataBundle.envInfo.getKey(), adDataBundle.envInfo.getValue()))) {
            Logger.debug(TAG, decode(47, 64, 745));
            notifyError(10408);
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            Logger.debug(TAG, decode(64, 70, 6672));
            notifyError(10403);
            return false;
        }
        // The comparison is <=, so the ad is still valid at the exact expiry millisecond and fails
        // with 10404 one millisecond later.
        if (System.currentTimeMillis() <= adDataBundle.adItem.getExpireTime()) {
            return true;
        }
        Logger.debug(TAG, decode(70, 78, 6677));
        notifyError(10404);
        return false;
    }

    /**
     * Joins posId, a one-character separator and the current time in milliseconds; for posId "p1"
     * at time 1000 the result is "p1", the separator, then "1000". The id keys the EventDispatcher
     * registration made in show.
     */
    private String buildTraceId() {
        return this.posId + decode(78, 79, 2422) + System.currentTimeMillis();
    }

    /**
     * Called from onClick. It opens the web view for the item only when showFlag is 0 and the
     * first material has a URL, and passes clickCallback so that closing the page ends the show.
     */
    private void reportExposure() {
        AdDataBundle data = this.adData;
        if (data != null && data.material.getShowFlag() == 0 && hasValidMaterial(this.adData.adItem) && this.adData.material.getShowFlag() == 0) {
            this.reporter.handleWebView(this.adData.adItem, true, this.clickCallback, this.showState);
        }
    }

    /**
     * destroyed is written before stateListener is cleared, so a callback that reads the flag
     * afterwards returns early instead of reaching the cleared listener.
     */
    public void release() {
        this.destroyed = true;
        this.stateListener = null;
    }

    /**
     * A false from a failed check has already sent an error code to the listener and made a
     * flagged stat report. A false from an exception is only logged.
     */
    public boolean show(Activity activity, AdDataBundle adDataBundle, AdShowListener showListener) {
        try {
            // Stored first so the error paths below can notify this caller.
            this.listener = showListener;
            if (adDataBundle == null) {
                notifyError(10402);
                // The failure is still reported, with a null item and material and a track id of
                // 0.
                AdStatReporter.reportAdEventWithFlag(this.context, this.posId, null, null, true, buildReportParams((MaterialData) null));
                return false;
            }
            if (!checkAdValid(adDataBundle)) {
                Logger.debug(TAG, decode(79, 107, 9207));
                AdStatReporter.reportAdEventWithFlag(this.context, this.posId, adDataBundle.adItem, adDataBundle.material, true, buildReportParams(adDataBundle.material));
                return false;
            }
            // Clears a click flag left over from a previous show, so this show's completion is not
            // suppressed.
            this.showState.resetPending();
            this.reporter.startActivatingService(adDataBundle.adItem);
            this.reporter.preloadLaunchAction(adDataBundle.adItem);
            // Stored before the launch because ShowStateCallback reads adData when display events
            // arrive.
            this.adData = adDataBundle;
            String traceId = buildTraceId();
            // Registered before the launch so that events the launched activity sends for this
            // trace id reach showState.
            EventDispatcher.register(traceId, this.showState);
            this.reportListener.launch(this.context, this.adData.adItem, this.adData.envInfo, this.adData.adItem.getInteractionType(), false, traceId);
            // The success path sends the same flagged stat report as each failure path above,
            // after the launch call.
            AdStatReporter.reportAdEventWithFlag(this.context, this.posId, this.adData.adItem, this.adData.material, true, buildReportParams(this.adData.material));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return false;
        }
    }

    /**
     * Web view listener passed to handleWebView. Only the page close acts: it ends the show for a
     * click that ShowStateCallback marked pending.
     */
    private class ActionCallback implements WebViewListener {
        private ActionCallback() {
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
            if (AdShowManager.this.destroyed) {
                return;
            }
            // onComplete is posted through ServiceExecutor rather than called on the page
            // callback's thread.
            ServiceExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (AdShowManager.this.listener != null) {
                        AdShowManager.this.listener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Receives display events for the trace id registered in show and install events for the item.
     * Install results go to the RewardEventListener defaults, and pendingShow records whether a
     * click opened a page during the current show.
     */
    private class ShowStateCallback extends RewardEventListener implements PkgInstallManager.InstallCallback {
        private boolean pendingShow;

        @Override
        public void onInit() {
        }

        @Override
        public void onFailed(int code, String message) {
        }

        @Override
        public void onStart() {
            if (AdShowManager.this.destroyed) {
                return;
            }
            AdShowManager.this.stateListener.onAdShow();
        }

        @Override
        public void onInstalled(AdItemData adItemData, String message) {
            super.onInstalled(adItemData, message);
        }

        @Override
        public void onNextInfo(String message) {
        }

        @Override
        public void onExtra(Object... args) {
        }

        @Override
        public void onProgress(long playedDuration) {
        }

        @Override
        public void onInstallFailed(AdItemData adItemData, String message) {
            super.onInstallFailed(adItemData, message);
        }

        @Override
        public void onCurrentInfo(String message) {
        }

        @Override
        public void onInstallCanceled(AdItemData adItemData, String message) {
            super.onInstallCanceled(adItemData, message);
        }

        @Override
        public void onOpened(AdItemData adItemData, String message) {
        }

        private ShowStateCallback() {
            this.pendingShow = false;
        }

        @Override
        public void onComplete(long completedDuration) {
            if (AdShowManager.this.destroyed) {
                return;
            }
            // The end is reported on completion unless a click with showFlag 0 is pending. In that
            // case onShowEnd comes from the page-close callback instead.
            if (AdShowManager.this.adData == null || AdShowManager.this.adData.material.getShowFlag() != 0 || !this.pendingShow) {
                AdShowManager.this.listener.onComplete();
            }
        }

        @Override
        public void onStop() {
            if (AdShowManager.this.destroyed) {
                return;
            }
            // Clearing the flag on stop means a later completion reports the end normally.
            this.pendingShow = false;
            AdShowManager.this.stateListener.onAdClose();
        }

        @Override
        public void onClick() {
            if (AdShowManager.this.destroyed) {
                return;
            }
            // Set before reportExposure, so a completion that follows the click does not also
            // report the end.
            this.pendingShow = true;
            AdShowManager.this.reportExposure();
            AdShowManager.this.stateListener.onAdComplete();
        }

        /**
         * Called by show before each launch.
         */
        public void resetPending() {
            this.pendingShow = false;
        }
    }
}
