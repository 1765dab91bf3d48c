/*
 * Presents a rewarded video ad and turns the controller's touch, click, key, progress and error
 * events into playback control, redraws and close handling. bindAd must run first: it stores the
 * ad data, checks expiry and builds the shared adInfo model, and most later handlers change that
 * model and pass it back through controller.onMaterialLoaded. The flags paused and played decide
 * whether a video click or a dialog return resumes playback. The back key and onClose both go
 * through handleBack, which either closes at once or pauses and shows a tip dialog whose continue
 * and close choices come back through the popup listener.
 */
package com.ixtavio.mobad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.AppPrivacyData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.privacy.dialog.DialogHelper.DialogCallback;
import com.ixtavio.mobad.reward.video.callback.AdEventCallback;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.exposure.monitor.ExposureCallback;
import com.ixtavio.mobad.exposure.monitor.ExposureHelper;

public class InteractiveAdView extends AbstractRewardPresenter implements InteractionCallback {

    private static short[] encodedChars = {};

    private Context context;

    private Activity activity;

    private PrivacyDialog popup;

    private AdView controller;

    private ExposureHelper player;

    private AdStateListener listener;

    private AdResponse adInfo = null;

    /**
     * Feeds buildAdInfo and resolveButtonText; bindAd resets it to false and onAdShown sets it to
     * true.
     */
    private boolean clicked = false;

    /**
     * Stays -1 until the first onPlayTime; the tips text and reward span are read for this value.
     */
    private long lastPosition = -1;

    private AdItemData boundAdData;

    private MaterialData boundMaterialData;

    /**
     * Flipped by each unconsumed video click until playback has progressed; while true,
     * resumeOrShowTip will not resume.
     */
    private boolean paused = false;

    /**
     * Set by the first onProgress; after that, video clicks no longer toggle pause and
     * resumeOrShowTip never resumes.
     */
    private boolean played;

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        // Builds a string of length end minus start, with start inclusive and end exclusive, by
        // XOR-ing each table entry in that range with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public InteractiveAdView(Activity activity, String traceId,
            AdClickHandler clickHandler, AdView controller,
            PrivacyDialog popup, ExposureHelper player, AdEventCallback callback) {
        // The application context, not the activity, goes to the superclass, and the same callback
        // object fills two of its parameters.
        super(activity.getApplicationContext(), traceId, clickHandler, callback, callback);
        context = activity.getApplicationContext();
        this.activity = activity;

        this.controller = controller;
        this.popup = popup;
        // Continuing from the privacy dialog tries to resume playback, and closing it ends the ad
        // through close().
        this.popup.setListener(new PrivacyDialog.Listener() {

            @Override
            public void onContinue() {
                InteractiveAdView.this.resumeOrShowTip();
            }

            @Override
            public void onClose() {
                InteractiveAdView.this.close();
            }
        });
        // The controller reports touches, clicks and privacy or permission taps back to this
        // object.
        this.controller.setListener(this);

        this.player = player;
        // The state-change event can resume playback, while the exposure event reports the choice,
        // turns interaction off and redraws.
        this.player.setCallback(new ExposureCallback() {

            @Override
            public void onExposureStateChanged(boolean result) {
                InteractiveAdView.this.resumeOrShowTip();
            }

            @Override
            public void onExposureEvent(int duration) {
                InteractiveAdView.this.clickHandler.notifyChoice(duration);

                // adInfo is built in bindAd, so this event must not arrive before bindAd has run.
                InteractiveAdView.this.adInfo.setInteractionEnabled(false);
                InteractiveAdView.this.controller.onMaterialLoaded(InteractiveAdView.this.adInfo);
            }
        });
    }

    /**
     * Returns false for an expired ad: with expireTime 1000 and a current time of 1001, it reports
     * error 10003 and leaves adInfo unchanged. bindWithDelay runs before this check, so even an
     * expired ad is passed to it.
     */
    public boolean bindAd(AdItemData adData, MaterialData materialData, AdStateListener listener) {
        this.boundAdData = adData;
        this.boundMaterialData = materialData;
        this.listener = listener;

        bindWithDelay(adData, materialData, materialData.getVideoDuration());

        if (System.currentTimeMillis() > adData.getExpireTime()) {
            Logger.debug(decode(69, 89, 284), decode(89, 97, 8273));
            clickHandler.notifyError(10003);
            return false;
        }

        clicked = false;
        adInfo = AdDataConverter.buildAdInfo(context, adData, materialData, clicked);
        controller.onMaterialLoaded(adInfo);

        // Resets the playback flags so a new ad starts with video clicks able to pause it.
        paused = false;
        played = false;
        return true;
    }

    @Override
    protected boolean performClick(View v, int[] reportData, ClickType clickType) {
        boolean consumed = super.performClickWith(v, reportData, clickType, new AdClickHandler.ResultCallback() {
            @Override
            public void onResultCode(int code) {
                // Only a result code of 8 is acted on, and only when the controller is a
                // ClickableAdView.
                if (code == 8 && (InteractiveAdView.this.controller instanceof ClickableAdView)) {

                    ((ClickableAdView) InteractiveAdView.this.controller).onClickResult();
                }
            }

            @Override
            public void onResultCodeDetail(int code, int codeDetail) {
            }
        });

        // An unhandled click on the video toggles pause/resume until playback has progressed.
        if (!consumed) {
            // With consumed false, a VIDEO click and played false, the first click pauses and sets
            // paused to true, and the next click resumes and clears it.
            if (clickType == ClickType.VIDEO && !played) {
                if (!paused) {
                    controller.pause();
                } else {
                    controller.resume();
                }
                paused = !paused;
            }
        }

        return consumed;
    }

    /**
     * Updates the progress text only when the inherited position is non-negative, but always
     * redraws with the current adInfo.
     */
    private void refreshAdInfo() {
        if (position >= 0) {
            adInfo.setProgressText(tipsHelper.getTipsText(lastPosition));
        }
        controller.onMaterialLoaded(adInfo);
    }

    /**
     * An empty reward span closes the ad immediately; otherwise playback pauses and the span is
     * shown in a tip dialog whose buttons return through the popup listener.
     */
    private void handleBack() {
        CharSequence reportUrl = tipsHelper.getRewardSpan(lastPosition);
        if (TextUtils.isEmpty(reportUrl)) {
            close();
        } else {
            controller.pause();
            popup.showTip(reportUrl);
        }
    }

    /**
     * The superclass close runs first, and the listener is checked for null only when the posted
     * task runs.
     */
    private void close() {
        super.onClose(null, null);
        ServiceExecutor.post(new Runnable() {

            @Override
            public void run() {
                if (InteractiveAdView.this.listener != null) {
                    InteractiveAdView.this.listener.onClose();
                }
            }
        });
    }

    /**
     * Only resumes when playback has neither progressed nor been paused by a click; otherwise it
     * just logs.
     */
    private void resumeOrShowTip() {
        if (played || paused) {
            Logger.debug(decode(0, 20, 6213), decode(20, 42, 8972));
        } else {
            controller.resume();
        }
    }

    /**
     * Releases the superclass first, then the exposure helper, controller and popup, skipping each
     * one that is null.
     */
    @Override
    public void release() {
        Logger.debug(decode(42, 62, 695), decode(62, 69, 6633));

        super.release();

        if (player != null) {
            player.release();
        }

        if (controller != null) {
            controller.destroy();
        }

        if (popup != null) {
            popup.destroy();
        }
    }

    @Override
    public void onVideoError(int code, String message) {
        // Both error paths let the superclass handle the error first and then let the popup react.
        super.onVideoError(code, message);
        popup.handleError();
    }

    @Override
    public void onPlayError(int code) {
        super.onPlayError(code);
        popup.handleError();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Each progress tick sets play state 2, refreshes the tips text from lastPosition, redraws and
     * marks playback as started.
     */
    @Override
    public void onProgress(long duration, long position) {
        super.onProgress(duration, position);

        adInfo.setPlayState(2);
        adInfo.setProgressText(tipsHelper.getTipsText(lastPosition));
        controller.onMaterialLoaded(adInfo);

        played = true;
    }

    @Override
    public void onPlayTime(long duration, long position) {
        super.onPlayTime(duration, position);

        // The position is stored before the refresh so that the tips text uses the latest time.
        lastPosition = position;
        refreshAdInfo();
    }

    @Override
    public void onViewAttached(View v, int[] reportData) {
        super.onViewAttached(v, reportData);
        refreshAdInfo();

    }

    @Override
    public void onViewDetached(View v, int[] reportData) {
        super.onViewDetached(v, reportData);
        refreshAdInfo();
    }

    @Override
    public void onViewShown(View v, int[] reportData) {
        super.onViewShown(v, reportData);
        refreshAdInfo();
    }

    @Override
    public void onClose(View v, int[] reportData) {
        // A close tap follows the same path as the back key.
        handleBack();
    }

    @Override
    public void onAdClick(AdItemData adData, String clickArea) {
        tipsHelper.onOpenClick(adData, clickArea);

        refreshAdInfo();
    }

    @Override
    public void onTouchDown(View v, int[] reportData) {
        // Pauses and starts tracking the controller's view only when an exposure helper exists.
        if (player != null) {
            controller.pause();
            player.track(controller.getView());
        }
    }

    @Override
    public void onTouchUp(View v, int[] reportData, boolean clicked) {
        // This clicked parameter hides the field: false gives play state 1 and true gives 0.
        adInfo.setPlayState(!clicked ? 1 : 0);
        controller.onMaterialLoaded(adInfo);
    }

    @Override
    public void onAdShown(AdItemData adData, String clickArea) {
        tipsHelper.onInstallComplete(adData, clickArea);

        // Marking the ad as clicked makes resolveButtonText choose the button text for the clicked
        // state.
        clicked = true;
        adInfo.setButtonText(AdDataConverter.resolveButtonText(context, boundMaterialData, clicked));

        refreshAdInfo();
    }

    @Override
    public void onConfigChanged(Configuration configuration) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only the back key is consumed; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consume = true;
            handleBack();
        }
        return consume;
    }

    @Override
    public void onPrivacyClick(View v, int[] reportData) {
        String tag = decode(97, 117, 2637);
        Logger.debug(tag, decode(117, 131, 887));

        // Does nothing if the activity is gone or finishing, so no dialog is shown on a dead
        // window.
        if (activity == null || activity.isFinishing()) {
            Logger.warn(tag, decode(146, 162, 3208));
            return;
        }

        // boundAdData comes from bindAd, so this tap must not arrive before bindAd has run.
        final AppPrivacyData appPrivacy = boundAdData.getAppPrivacyData();
        if (appPrivacy == null || TextUtils.isEmpty(appPrivacy.privacyUrl)) {
            Logger.warn(tag, decode(135, 146, 9505));
            return;
        }

        // Playback pauses while the page is shown and may resume through resumeOrShowTip once it
        // is confirmed.
        controller.pause();
        popup.showPage(decode(131, 135, 5022), appPrivacy.privacyUrl, new DialogCallback() {
            @Override
            public void onConfirm() {
                InteractiveAdView.this.resumeOrShowTip();
            }
        });
    }

    /**
     * Follows the privacy flow step for step, but loads the permission URL.
     */
    @Override
    public void onPermissionClick(View v, int[] reportData) {
        String tag = decode(162, 182, 5621);
        Logger.debug(tag, decode(182, 202, 8772));

        if (activity == null || activity.isFinishing()) {
            Logger.warn(tag, decode(217, 233, 8236));
            return;
        }

        final AppPrivacyData appPrivacy = boundAdData.getAppPrivacyData();
        if (appPrivacy == null || TextUtils.isEmpty(appPrivacy.permissionUrl)) {
            Logger.warn(tag, decode(206, 217, 9339));
            return;
        }

        controller.pause();
        popup.showPage(decode(202, 206, 9469), appPrivacy.permissionUrl, new DialogCallback() {
            @Override
            public void onConfirm() {
                InteractiveAdView.this.resumeOrShowTip();
            }
        });
    }
}
