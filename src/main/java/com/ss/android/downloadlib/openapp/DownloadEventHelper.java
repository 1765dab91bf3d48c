/*
 * Turns the outcome of attempts to open an advertised app into reported events and listener calls.
 * The attempts are made by deep-link URL, by package name, or by jumping to an installed app. Each
 * public entry method builds a JSONObject of extra fields, sends a start event, asks JumpResolver
 * for a JumpResult and switches on its integer type to the on* helpers. Those helpers add scene,
 * link type and click position to that same JSONObject before sending. For open and deep-link
 * successes in one of four recognized scenes, a bit in the download settings decides whether the
 * open is reported at once through the open-event listener or left to a callback registered with
 * CallbackRegistry. Every event name, JSON key and setting name comes from decodeString over the
 * shared ENCODED_STRINGS table.
 */
package com.ss.android.downloadlib.openapp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.DownloadChecker;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.JumpResult;
import com.ss.android.downloadlib.addownload.model.DownloadModelBox;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.event.EventConfig;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.DownloadReportJson;
import com.ss.android.downloadlib.helper.JumpResolver;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

/**
 * Holds only static methods plus the static encoded string table, so no instance or setup is
 * needed before calling any entry point.
 */
public class DownloadEventHelper {

    /**
     * Tries the model's open URL first and, only when that yields type 2, falls back to opening by
     * package name, then reports whichever result it ends with. The one extra object is passed to
     * every helper, so fields written by onDeepLinkFailed are still in it when the later open
     * event is sent, unless a later put uses the same key.
     */
    public static void handleDownloadClick(@NonNull AdModel downloadModel) {

        String openUrl = downloadModel.getOpenUrl();
        JSONObject extra = DownloadReportJson.putAdExtra(new JSONObject(), downloadModel);
        // Written before the start event, so the start event and all later events sharing extra
        // carry this pair.
        DisplayUtils.put(extra, decodeString(0, 14, 9650), decodeString(14, 33, 5398));

        DownloadEventSender.getInstance().sendEvent(decodeString(33, 46, 9978), extra, downloadModel);

        JumpResult result = JumpResolver.tryOpenUrl(openUrl, downloadModel);
        String deepLinkScene = decodeString(46, 59, 2641);
        // A failure event is sent only when a non-empty URL was actually tried; an empty or null
        // URL goes to the package attempt without reporting a deep-link failure.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                onDeepLinkFailed(deepLinkScene, result, extra, downloadModel);
            }

            // From here result is the package attempt's outcome, and the switch below dispatches
            // on that instead of the URL result.
            result = JumpResolver.tryOpenPackage(AdConfig2.getContext(), downloadModel.getPackageName(), downloadModel);
        }

        // Type 1 counts as deep-link success, 3 as open success and 4 as open failure; both open
        // branches pass the same scene string, built from the same range and key.
        switch (result.getType()) {
            case 1: {
                onDeepLinkSuccess(deepLinkScene, extra, downloadModel);
                break;
            }
            case 3: {
                onOpenAppSuccess(decodeString(59, 76, 703), extra, downloadModel);
                break;
            }
            case 4: {
                onOpenAppFailed(decodeString(59, 76, 703), result, extra, downloadModel);
                break;
            }
            default:
                // Any other type sends no event and is only reported as a message.
                ExceptionReporter.getInstance().reportMessage(decodeString(76, 108, 246));
        }
    }

    /**
     * Reports a jump result without trying any open itself. Type 5 goes to onJumpSuccess, type 6
     * sends one event carrying link type and click position, and every other type does nothing.
     */
    public static void handleJumpResult(JumpResult jumpResult, DownloadModelBox modelBox, boolean isPlay) {

        // The result's message and a fixed fallback are passed to firstNonEmpty; the chosen string
        // becomes the scene given to onJumpSuccess.
        String cta = DisplayUtils.firstNonEmpty(new String[]{jumpResult.getMessage(), decodeString(108, 119, 5146)});

        // A fresh object rather than one from putAdExtra, so events from this path carry only the
        // fields added here and in onJumpSuccess.
        JSONObject extra = new JSONObject();
        DisplayUtils.put(extra, decodeString(119, 136, 3051), decodeString(136, 142, 2402));

        switch (jumpResult.getType()) {
            case 5: {
                // isPlay is handed through unchanged and decides whether onJumpSuccess sends its
                // own event.
                onJumpSuccess(cta, extra, modelBox, isPlay);
                break;
            }
            case 6: {
                Integer linkType = jumpResult.getLinkType();
                DisplayUtils.put(extra, decodeString(142, 152, 517), linkType);

                Integer clickPosition = modelBox.getClickPosition();
                DisplayUtils.put(extra, decodeString(152, 166, 243), clickPosition);

                DownloadEventSender.getInstance().sendEvent(decodeString(166, 184, 6348), extra, modelBox);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds scene, the result's link type and the event's click position to the caller's extra,
     * then sends one event. Because extra is mutated in place, a caller that reuses it afterwards
     * sees these fields too.
     */
    public static void onOpenAppFailed(String scene, @NonNull JumpResult result, @NonNull JSONObject extra,
            @NonNull AdEvent adEvent) {
        DisplayUtils.put(extra, decodeString(184, 198, 8969), scene);

        Integer linkType = result.getLinkType();
        DisplayUtils.put(extra, decodeString(198, 208, 8188), linkType);

        Integer clickPosition = adEvent.getClickPosition();
        DisplayUtils.put(extra, decodeString(208, 222, 3169), clickPosition);

        DownloadEventSender.getInstance().sendEvent(decodeString(222, 244, 9970), extra, adEvent);
    }

    /**
     * Sends the success event first. Then, only for four recognized scene strings, it also
     * notifies the open listener, either at once or later through a registered callback; any other
     * scene gets just the event.
     */
    public static void onOpenAppSuccess(String scene, @NonNull JSONObject extra, @NonNull AdEvent adEvent) {
        DisplayUtils.put(extra, decodeString(244, 258, 7232), scene);

        Integer clickPosition = adEvent.getClickPosition();
        DisplayUtils.put(extra, decodeString(258, 272, 5978), clickPosition);

        DownloadEventSender.getInstance().sendEvent(decodeString(272, 289, 801), extra, adEvent);

        int sceneIndex;
        // The hash only narrows the choice; equals confirms it, so a different string with a
        // colliding hash still ends at -1. A null scene throws on hashCode before any of this.
        switch (scene.hashCode()) {
            case -1282070764:
                if (scene.equals(decodeString(331, 348, 8420))) {
                    sceneIndex = 0;
                    break;
                }
                sceneIndex = -1;
                break;
            case -441514770:
                if (scene.equals(decodeString(316, 331, 9601))) {
                    sceneIndex = 1;
                    break;
                }
                sceneIndex = -1;
                break;
            case -185950114:
                if (scene.equals(decodeString(306, 316, 7188))) {
                    sceneIndex = 2;
                    break;
                }
                sceneIndex = -1;
                break;
            case 368401333:
                if (scene.equals(decodeString(289, 306, 1377))) {
                    sceneIndex = 3;
                    break;
                }
                sceneIndex = -1;
                break;
            default:
                sceneIndex = -1;
                break;
        }
        // All four indices take the same path, so the index only marks membership in the
        // recognized set. Example for the check below: a setting of 5 (binary 101) has bit 0 set
        // and defers; 4 (binary 100) does not.
        if (sceneIndex == 0 || sceneIndex == 1 || sceneIndex == 2 || sceneIndex == 3) {
            // bit 0 of the setting defers the open report to a callback
            if ((AdConfig2.getDownloadSettings().optInt(decodeString(348, 366, 5770)) & 1) != 0) {
                // The flag is put into extra before the callback is registered, so the event later
                // sent from onResult carries it.
                Integer flag = 1;
                DisplayUtils.put(extra, decodeString(366, 393, 9604), flag);

                // The callback holds references to extra and adEvent, not copies. Any field the
                // caller adds to extra after this point also appears in the event sent when
                // onResult runs.
                CallbackRegistry.getInstance().addCallback(new ActionCallback() {
                    // A table private to this callback, holding the two event names that onResult
                    // picks between.
                    private static short[] ENCODED_STRINGS = {6953, 6952, 6952, 6973, 6945, 6948, 6947, 6950, 6930,
                            6974, 6968, 6958, 6958, 6952, 6974, 6974, 2586, 2587, 2587, 2574, 2578, 2583, 2576, 2581,
                            2593, 2584, 2591, 2583, 2578, 2587, 2586};

                    // Same XOR scheme as the outer decodeString but over this callback's own
                    // table. Inside the anonymous class this method hides the outer one of the
                    // same name, so the ranges below index the inner table.
                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onResult(boolean success) {
                        // One of two event names is chosen by success. Only a success goes on to
                        // the open-result callback, with 0 as its last argument, while a failure
                        // produces just the event.
                        DownloadEventSender.getInstance().sendEvent(success ? decodeString(0, 16, 6989) : decodeString(16, 31, 2686),
                                extra, adEvent);

                        if (success) {
                            AdConfig2.getOpenResultCallback().onOpenSuccess(AdConfig2.getContext(),
                                    adEvent.getModel(),
                                    adEvent.getController(),
                                    adEvent.getEventConfig(),
                                    adEvent.getPackageName(), 0);
                        }
                    }
                });
            } else {
                // Without the bit, the listener is told at once and receives the scene string
                // itself.
                AdConfig2.getOpenEventListener().onOpenApp(
                        AdConfig2.getContext(),
                        adEvent.getModel(),
                        adEvent.getController(),
                        adEvent.getEventConfig(),
                        adEvent.getPackageName(),
                        scene);
            }
        }
    }

    /**
     * Fills extra, optionally sends an event, notifies either at once or through a pending
     * callback, then stores a new AdModel record. An exception from any step is caught and
     * reported to ExceptionReporter instead of reaching the caller, and steps after it are
     * skipped.
     */
    public static void onJumpSuccess(String scene, @Nullable JSONObject extra, DownloadModelBox modelBox, boolean isPlay) {
        try {
            // Replaces a null extra so the put calls have a target. The callers shown in this
            // class pass a non-null object.
            if (extra == null) {
                extra = new JSONObject();
            }

            DisplayUtils.put(extra, decodeString(393, 407, 8035), scene);

            DisplayUtils.put(extra, decodeString(407, 421, 448), Integer.valueOf(modelBox.getClickPosition()));

            // The retry inside the pending callback calls back through handleJumpResult with
            // isPlay false, so this event is not sent a second time for that retry.
            if (isPlay) {
                DownloadEventSender.getInstance().sendEvent(decodeString(421, 440, 4233), extra, modelBox);
            }

            // bit 2 of the setting defers the open report to a callback
            if ((AdConfig2.getDownloadSettings().optInt(decodeString(440, 458, 2828)) & 4) != 0) {
                // extra may be reassigned above, so it is not effectively final and the anonymous
                // class cannot capture it; json is the final copy it uses. The mask 4 tests bit 2:
                // a setting of 6 (binary 110) defers, while 3 (binary 011) does not.
                final JSONObject json = extra;
                CallbackRegistry.getInstance().addPendingCallback(new ActionCallback() {
                    // This callback's own table, covering the scene it compares against, a URI
                    // prefix and two event names.
                    private static short[] ENCODED_STRINGS = {4714, 4725, 4704, 4715, 4698, 4712, 4708, 4727, 4718,
                            4704, 4721, 8645, 8649, 8666, 8643, 8653, 8668, 8594, 8583, 8583, 8652, 8653, 8668, 8649,
                            8641, 8644, 8667, 8599, 8641, 8652, 8597, 3218, 3230, 3213, 3220, 3226, 3211, 3232, 3227,
                            3226, 3219, 3230, 3206, 3232, 3212, 3210, 3228, 3228, 3226, 3212, 3212, 2505, 2501, 2518,
                            2511, 2497, 2512, 2555, 2496, 2497, 2504, 2501, 2525, 2555, 2498, 2501, 2509, 2504, 2497,
                            2496};

                    // Hides the outer decodeString inside this callback, so its ranges index the
                    // table just above.
                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onResult(boolean success) {
                        // On failure, unless scene equals one fixed string, it retries by parsing
                        // a URI made of a fixed prefix plus the package name and reporting that
                        // attempt's result.
                        if (!success) {
                            if (!decodeString(0, 11, 4613).equals(scene)) {
                                handleJumpResult(JumpResolver.tryOpenUri(AdConfig2.getContext(),
                                        Uri.parse(decodeString(11, 31, 8616) + modelBox.getPackageName())), modelBox, false);
                            }
                        }

                        // The event is sent through sendTaggedEvent rather than sendEvent and is
                        // tied to json, the same object filled before registration.
                        DownloadEventSender.getInstance().sendTaggedEvent(success ? decodeString(31, 51, 3327) : decodeString(51, 70, 2468),
                                json, modelBox);

                        if (success) {
                            // Passes 2 as the last argument here, where the callbacks in the open
                            // and deep-link success paths pass 0.
                            AdConfig2.getOpenResultCallback().onOpenSuccess(AdConfig2.getContext(),
                                    modelBox.model,
                                    modelBox.controller,
                                    modelBox.eventConfig,
                                    modelBox.model.getPackageName(), 2);
                        }
                    }
                });
            } else {
                // Immediate path: the listener gets the scene directly and no callback is
                // registered.
                AdConfig2.getOpenEventListener().onOpenApp(
                        AdConfig2.getContext(),
                        modelBox.model,
                        modelBox.controller,
                        modelBox.eventConfig,
                        modelBox.model.getPackageName(),
                        scene);
            }

            // The record is built and stored after the notify step on both branches, so it is
            // saved whether reporting was immediate or deferred. All setters run before addRecord,
            // so the stored model carries states 2 and 2, link mode 4 and the current time.
            AdModel linkModel = new AdModel(modelBox.model, modelBox.eventConfig, modelBox.controller);
            linkModel.setDownloadState(2);
            linkModel.setTimestamp(System.currentTimeMillis());
            linkModel.setLinkMode(4);
            linkModel.setInstallState(2);

            DownloadModelManager.getInstance().addRecord(linkModel);

        } catch (Exception e) {
            ExceptionReporter.getInstance().reportException(e, decodeString(458, 473, 2274));
        }
    }

    /**
     * True when DownloadModelManager holds no record for this id.
     */
    public static boolean isTaskMissing(long id) {
        return DownloadModelManager.getInstance().getRecord(id) == null;
    }

    /**
     * Makes the same URL-then-package attempt as handleDownloadClick, but may suppress status
     * reporting for ids with no stored record. Returns true only when the final type is 1 or 3.
     */
    public static boolean tryHandleDownload(@NonNull DownloadModelBox modelBox) {

        DeepLink deepLink = modelBox.model.getDeepLink();
        // A missing DeepLink gives a null URL; if tryOpenUrl then returns type 2, the emptiness
        // check below skips the failure event and only the package attempt is made.
        String openUrl = deepLink == null ? null : deepLink.getOpenUrl();
        JSONObject extra = DownloadReportJson.putAdExtra(new JSONObject(), modelBox);
        DisplayUtils.put(extra, decodeString(473, 487, 37), decodeString(487, 499, 5984));

        DownloadEventSender.getInstance().sendEvent(decodeString(499, 512, 4708), extra, modelBox);

        JumpResult result = JumpResolver.tryOpenUrl(openUrl, modelBox);
        String deepLinkScene = decodeString(512, 518, 4651);
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                onDeepLinkFailed(deepLinkScene, result, extra, modelBox);
            }

            result = JumpResolver.tryOpenPackage(AdConfig2.getContext(), modelBox.model.getPackageName(), modelBox);
        }

        // Checked after both open attempts, so the lookup reflects the state at that moment.
        boolean noTask = isTaskMissing(modelBox.id);

        boolean eventValidate = false;
        boolean shouldCancel;
        // Only when no record exists and the setting equals exactly 1: an AdDownloadModel is
        // switched to mode 4, status 0 is sent for the id, and shouldCancel later blocks status 2.
        // Other model types skip the mode change but still send status 0.
        if (noTask && AdConfig2.getDownloadSettings().optInt(decodeString(518, 537, 8369)) == 1) {
            if (modelBox.model instanceof AdDownloadModel) {
                ((AdDownloadModel) modelBox.model).setMode(4);
            }
            DownloadEventSender.getInstance().sendAppStatusEvent(modelBox.id, 0);
            shouldCancel = true;
        } else {
            shouldCancel = false;
        }

        // eventValidate becomes true only for types 1 and 3. It is both the return value and the
        // first gate for status 2 below.
        switch (result.getType()) {
            case 1: {
                onDeepLinkSuccess(deepLinkScene, extra, modelBox);
                eventValidate = true;
                break;
            }
            case 3: {
                onOpenAppSuccess(decodeString(537, 547, 7317), extra, modelBox);
                eventValidate = true;
                break;
            }
            case 4: {
                onOpenAppFailed(decodeString(537, 547, 7317), result, extra, modelBox);
                break;
            }
            default: {
                // Other types send no open event and leave eventValidate false, so the method
                // returns false.
                ExceptionReporter.getInstance().reportMessage(decodeString(547, 567, 2117));
            }
        }

        // && binds tighter than ||, so the inner group holds either when checking is enabled and
        // the id/URL pair is not matched, or when the always flag is set. Example: check on,
        // matched true, always off gives an inner false, and no status 2 is sent.
        if (eventValidate && !shouldCancel
                && (EventConfig.getInstance().isCheckEnabled()
                        && !EventConfig.getInstance().isMatched(modelBox.id, modelBox.model.getDownloadUrl())
                        || EventConfig.getInstance().isAlwaysEnabled())) {
            DownloadEventSender.getInstance().sendAppStatusEvent(modelBox.id, 2);
        }

        return eventValidate;
    }

    /**
     * Tries to open the installed app. Types 5 and 7 fall out of the switch, send a status event
     * with cancelStatus and return true; type 6 sends a single event and returns false, as does
     * any other type without an event.
     */
    public static boolean handleStatusChange(@NonNull DownloadModelBox modelBox, int cancelStatus) {

        JSONObject extra = new JSONObject();
        Integer clickPosition = modelBox.getClickPosition();
        // Kept in a variable because the type 6 branch writes the same key again.
        String clickPositionKey = decodeString(567, 581, 6153);
        DisplayUtils.put(extra, clickPositionKey, clickPosition);

        DownloadEventSender.getInstance().sendEvent(decodeString(581, 598, 5124), extra, modelBox);

        JumpResult result = JumpResolver.tryOpenInstalledApp(AdConfig2.getContext(), modelBox, modelBox.model.getPackageName());
        // As in handleJumpResult, the result's message or a fixed fallback becomes the scene for
        // onJumpSuccess.
        String cta = DisplayUtils.firstNonEmpty(new String[]{result.getMessage(), decodeString(598, 609, 6870)});

        switch (result.getType()) {
            case 5: {
                onJumpSuccess(cta, extra, modelBox, true);
                break;
            }
            case 7: {
                break;
            }
            case 6: {
                Integer linkType = result.getLinkType();
                DisplayUtils.put(extra, decodeString(609, 619, 4137), linkType);

                // Rewrites the key already set above with a fresh read of the click position.
                DisplayUtils.put(extra, clickPositionKey, Integer.valueOf(modelBox.getClickPosition()));

                DownloadEventSender.getInstance().sendEvent(decodeString(619, 637, 543), extra, modelBox);

                return false;
            }
            default:
                return false;
        }

        // Reached only by types 5 and 7; every other type has already returned.
        DownloadEventSender.getInstance().sendAppStatusEvent(modelBox.id, cancelStatus);
        return true;
    }

    /**
     * Returns false at once when DownloadChecker rejects the settings mode, or when both the
     * model's open URL and urlString are empty. urlString takes part only in that emptiness test.
     * A single tryOpenRecord call then decides the outcome, with no separate package fallback.
     */
    public static boolean processDownloadRequest(String urlString, @NonNull AdModel downloadModel) {
        if (!DownloadChecker.isAllowed(downloadModel.getSettingsMode())) return false;
        if (TextUtils.isEmpty(downloadModel.getOpenUrl()) && TextUtils.isEmpty(urlString)) return false;

        // The download's notification is cancelled before any open is attempted, whatever the
        // outcome turns out to be.
        DownloadNotificationManager.getInstance().cancelNotification(downloadModel.getDownloadId());

        JSONObject extra = new JSONObject();
        DownloadReportJson.putAdExtra(extra, downloadModel);
        DisplayUtils.put(extra, decodeString(637, 651, 5537), decodeString(651, 661, 7193));
        // This call receives only the model, not extra, so the pair put just above goes out with
        // the later success or failure event instead.
        DownloadEventSender.getInstance().sendEventByTag(decodeString(661, 674, 990), downloadModel);

        JumpResult result = JumpResolver.tryOpenRecord(downloadModel, downloadModel.getOpenUrl(), downloadModel.getPackageName());
        String deepLinkScene = decodeString(674, 685, 9225);

        // Returns true only for types 1 and 3. Type 2 is reported here as a deep-link failure and
        // returns false.
        switch (result.getType()) {
            case 1: {
                onDeepLinkSuccess(deepLinkScene, extra, downloadModel);
                return true;
            }
            case 2: {
                onDeepLinkFailed(deepLinkScene, result, extra, downloadModel);
                return false;
            }
            case 3: {
                onOpenAppSuccess(decodeString(685, 700, 9770), extra, downloadModel);
                return true;
            }
            case 4: {
                onOpenAppFailed(decodeString(685, 700, 9770), result, extra, downloadModel);
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Ignores a null model. Otherwise it follows the URL-then-package pattern of
     * handleDownloadClick.
     */
    public static void handleDownloadComplete(AdModel downloadModel) {

        if (downloadModel == null) return;

        String openUrl = null;
        // The URL is used only when this global setting equals exactly 1. Otherwise openUrl stays
        // null, and a type 2 result goes straight to the package attempt without a failure event.
        if (DownloadSettings.getGlobal().optInt(decodeString(700, 712, 5325)) == 1) {
            openUrl = downloadModel.getOpenUrl();
        }

        JSONObject extra = DownloadReportJson.putAdExtra(new JSONObject(), downloadModel);
        DisplayUtils.put(extra, decodeString(712, 726, 9571), decodeString(726, 745, 3092));
        DownloadEventSender.getInstance().sendEvent(decodeString(745, 758, 3957), extra, downloadModel);

        JumpResult result = JumpResolver.tryOpenUrl(openUrl, downloadModel);
        String deepLinkScene = decodeString(758, 771, 4874);
        // As in the other entry points, only type 2 triggers the package fallback, and the failure
        // event needs a non-empty URL.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                onDeepLinkFailed(deepLinkScene, result, extra, downloadModel);
            }

            result = JumpResolver.tryOpenPackage(AdConfig2.getContext(), downloadModel.getPackageName(), downloadModel);
        }

        switch (result.getType()) {
            case 1: {
                onDeepLinkSuccess(deepLinkScene, extra, downloadModel);
                break;
            }
            case 3: {
                onOpenAppSuccess(decodeString(771, 788, 1991), extra, downloadModel);
                break;
            }
            case 4: {
                onOpenAppFailed(decodeString(771, 788, 1991), result, extra, downloadModel);
                break;
            }
            default:
                // Other types send no open event and are only reported as a message.
                ExceptionReporter.getInstance().reportMessage(decodeString(788, 814, 3403));
        }
    }

    /**
     * Same steps as onOpenAppFailed, using its own keys and event name: scene, link type and click
     * position, then one event.
     */
    public static void onDeepLinkFailed(String scene, @NonNull JumpResult result, @NonNull JSONObject extra,
            @NonNull AdEvent adEvent) {
        DisplayUtils.put(extra, decodeString(814, 828, 4046), scene);

        Integer linkType = result.getLinkType();
        DisplayUtils.put(extra, decodeString(828, 838, 2596), linkType);

        Integer clickPosition = adEvent.getClickPosition();
        DisplayUtils.put(extra, decodeString(838, 852, 47), clickPosition);

        DownloadEventSender.getInstance().sendEvent(decodeString(852, 874, 9065), extra, adEvent);
    }

    /**
     * Same structure as onOpenAppSuccess, with its own key strings, event name and four scene
     * strings. It sends the success event, then notifies only for a recognized scene.
     */
    public static void onDeepLinkSuccess(String scene, @NonNull JSONObject extra, @NonNull AdEvent adEvent) {
        DisplayUtils.put(extra, decodeString(874, 888, 7512), scene);

        Integer clickPosition = adEvent.getClickPosition();
        DisplayUtils.put(extra, decodeString(888, 902, 5923), clickPosition);

        DownloadEventSender.getInstance().sendEvent(decodeString(902, 919, 6446), extra, adEvent);

        int sceneIndex;
        // The indices are assigned in a different order from the case order, but all four lead to
        // the same branch, so only membership matters.
        switch (scene.hashCode()) {
            case -1721882089:
                if (scene.equals(decodeString(951, 962, 6545))) {
                    sceneIndex = 1;
                    break;
                }
                sceneIndex = -1;
                break;
            case -1374618233:
                if (scene.equals(decodeString(945, 951, 2818))) {
                    sceneIndex = 2;
                    break;
                }
                sceneIndex = -1;
                break;
            case -129544387:
                if (scene.equals(decodeString(932, 945, 892))) {
                    sceneIndex = 0;
                    break;
                }
                sceneIndex = -1;
                break;
            case 829750366:
                if (scene.equals(decodeString(919, 932, 1166))) {
                    sceneIndex = 3;
                    break;
                }
                sceneIndex = -1;
                break;
            default:
                sceneIndex = -1;
                break;
        }
        // Same bit 0 test as in onOpenAppSuccess, so one setting value controls deferral for both
        // success paths.
        if (sceneIndex == 0 || sceneIndex == 1 || sceneIndex == 2 || sceneIndex == 3) {
            // bit 0 of the setting defers the open report to a callback
            if ((AdConfig2.getDownloadSettings().optInt(decodeString(962, 980, 2199)) & 1) != 0) {
                Integer flag = 1;
                DisplayUtils.put(extra, decodeString(980, 1007, 4161), flag);

                // The callback shares extra and adEvent by reference, so fields added to extra
                // later also show up in the deferred event.
                CallbackRegistry.getInstance().addCallback(new ActionCallback() {
                    private static short[] ENCODED_STRINGS = {1074, 1075, 1075, 1062, 1082, 1087, 1080, 1085, 1033,
                            1061, 1059, 1077, 1077, 1075, 1061, 1061, 2817, 2816, 2816, 2837, 2825, 2828, 2827, 2830,
                            2874, 2819, 2820, 2828, 2825, 2816, 2817};

                    // Hides the outer decodeString inside this callback and reads the table
                    // declared just above.
                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onResult(boolean success) {
                        // Chooses between two event names by success, and only a success reaches
                        // the open-result callback, again with 0 as the last argument.
                        DownloadEventSender.getInstance().sendEvent(success ? decodeString(0, 16, 1110) : decodeString(16, 31, 2917),
                                extra, adEvent);

                        if (success) {
                            AdConfig2.getOpenResultCallback().onOpenSuccess(AdConfig2.getContext(),
                                    adEvent.getModel(),
                                    adEvent.getController(),
                                    adEvent.getEventConfig(),
                                    adEvent.getPackageName(), 0);
                        }
                    }
                });
            } else {
                // Immediate path: the listener receives the scene string and no callback is
                // registered.
                AdConfig2.getOpenEventListener().onOpenApp(
                        AdConfig2.getContext(),
                        adEvent.getModel(),
                        adEvent.getController(),
                        adEvent.getEventConfig(),
                        adEvent.getPackageName(), scene);
            }
        }
    }

    /**
     * Builds a string of end - start chars, where char i is ENCODED_STRINGS[start + i] XOR key,
     * cut to 16 bits. Example: start 14, end 33 gives 19 chars read from indices 14 to 32, all
     * XORed with the same key. start equal to end yields an empty string; an index past the table
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Read on every decodeString call, so each name is rebuilt each time it is used rather than
     * cached. The call sites use back-to-back ranges, so inserting entries would shift every later
     * start and end.
     */
    private static short[] ENCODED_STRINGS = {9683, 9666, 9666, 9694, 9691, 9692, 9689, 9709, 9665, 9693, 9671, 9664, 9681, 9687,
            5496, 5497, 5474, 5503, 5488, 5487, 5449, 5493, 5498, 5503, 5493, 5501, 5449, 5492, 5487, 5449, 5477, 5490,
            5501, 9883, 9866, 9866, 9878, 9875, 9876, 9873, 9893, 9881, 9878, 9875, 9881, 9873, 2623, 2622, 2597, 2616,
            2615, 2600, 2574, 2611, 2600, 2574, 2596, 2595, 2621, 721, 720, 715, 726, 729, 710, 736, 733, 710, 736, 719,
            734, 732, 724, 734, 728, 730, 183, 134, 134, 186, 159, 152, 157, 181, 154, 159, 149, 157, 184, 153, 130,
            159, 144, 159, 149, 151, 130, 159, 153, 152, 214, 146, 147, 144, 151, 131, 154, 130, 5237, 5226, 5247, 5236,
            5189, 5239, 5243, 5224, 5233, 5247, 5230, 2975, 2975, 2959, 2948, 2972, 2949, 2951, 2948, 2954, 2959, 2958,
            2969, 2996, 2975, 2962, 2971, 2958, 2304, 2307, 2305, 2313, 2327, 2322, 608, 631, 631, 618, 631, 602, 614,
            618, 609, 608, 151, 156, 132, 157, 159, 156, 146, 151, 172, 128, 144, 150, 157, 150, 6305, 6317, 6334, 6311,
            6313, 6328, 6291, 6307, 6332, 6313, 6306, 6291, 6314, 6317, 6309, 6304, 6313, 6312, 9064, 9081, 9081, 9061,
            9056, 9063, 9058, 9046, 9082, 9062, 9084, 9083, 9066, 9068, 8089, 8078, 8078, 8083, 8078, 8099, 8095, 8083,
            8088, 8089, 3077, 3086, 3094, 3087, 3085, 3086, 3072, 3077, 3134, 3090, 3074, 3076, 3087, 3076, 9878, 9879,
            9879, 9858, 9886, 9883, 9884, 9881, 9901, 9875, 9858, 9858, 9901, 9885, 9858, 9879, 9884, 9901, 9876, 9875,
            9883, 9886, 7201, 7216, 7216, 7212, 7209, 7214, 7211, 7199, 7219, 7215, 7221, 7218, 7203, 7205, 5950, 5941,
            5933, 5940, 5942, 5941, 5947, 5950, 5893, 5929, 5945, 5951, 5940, 5951, 837, 836, 836, 849, 845, 840, 847,
            842, 894, 832, 849, 849, 894, 846, 849, 836, 847, 1285, 1288, 1280, 1293, 1294, 1286, 1342, 1283, 1304,
            1342, 1297, 1280, 1282, 1290, 1280, 1286, 1284, 7286, 7277, 7243, 7268, 7285, 7287, 7295, 7285, 7283, 7281,
            9696, 9716, 9717, 9710, 9694, 9699, 9720, 9694, 9713, 9696, 9698, 9706, 9696, 9702, 9700, 8330, 8331, 8336,
            8333, 8322, 8349, 8379, 8326, 8349, 8379, 8340, 8325, 8327, 8335, 8325, 8323, 8321, 5865, 5858, 5871, 5865,
            5857, 5845, 5867, 5882, 5882, 5862, 5859, 5860, 5857, 5845, 5863, 5861, 5870, 5871, 9703, 9708, 9697, 9703,
            9711, 9691, 9701, 9716, 9716, 9704, 9709, 9706, 9711, 9691, 9718, 9697, 9719, 9713, 9704, 9712, 9691, 9702,
            9725, 9691, 9719, 9696, 9711, 7938, 7955, 7955, 7951, 7946, 7949, 7944, 7996, 7952, 7948, 7958, 7953, 7936,
            7942, 420, 431, 439, 430, 428, 431, 417, 420, 415, 435, 419, 421, 430, 421, 4324, 4328, 4347, 4322, 4332,
            4349, 4310, 4326, 4345, 4332, 4327, 4310, 4346, 4348, 4330, 4330, 4332, 4346, 4346, 2927, 2916, 2921, 2927,
            2919, 2899, 2925, 2940, 2940, 2912, 2917, 2914, 2919, 2899, 2913, 2915, 2920, 2921, 2189, 2188, 2223, 2179,
            2192, 2185, 2183, 2198, 2225, 2199, 2177, 2177, 2183, 2193, 2193, 68, 85, 85, 73, 76, 75, 78, 122, 86, 74,
            80, 87, 70, 64, 5891, 5900, 5897, 5891, 5899, 5951, 5890, 5913, 5951, 5907, 5892, 5899, 4613, 4628, 4628,
            4616, 4621, 4618, 4623, 4667, 4615, 4616, 4621, 4615, 4623, 4681, 4690, 4724, 4702, 4697, 4679, 8413, 8408,
            8415, 8410, 8430, 8400, 8405, 8430, 8402, 8413, 8408, 8402, 8410, 8430, 8404, 8391, 8404, 8415, 8389, 7415,
            7404, 7370, 7397, 7412, 7414, 7422, 7412, 7410, 7408, 2052, 2101, 2101, 2057, 2092, 2091, 2094, 2054, 2089,
            2092, 2086, 2094, 2149, 2081, 2080, 2083, 2084, 2096, 2089, 2097, 6253, 6246, 6270, 6247, 6245, 6246, 6248,
            6253, 6230, 6266, 6250, 6252, 6247, 6252, 5225, 5221, 5238, 5231, 5217, 5232, 5211, 5223, 5224, 5229, 5223,
            5231, 5211, 5227, 5236, 5217, 5226, 6841, 6822, 6835, 6840, 6793, 6843, 6839, 6820, 6845, 6835, 6818, 4172,
            4187, 4187, 4166, 4187, 4214, 4170, 4166, 4173, 4172, 626, 638, 621, 628, 634, 619, 576, 624, 623, 634, 625,
            576, 633, 638, 630, 627, 634, 635, 5568, 5585, 5585, 5581, 5576, 5583, 5578, 5630, 5586, 5582, 5588, 5587,
            5570, 5572, 7288, 7276, 7277, 7286, 7238, 7290, 7285, 7280, 7290, 7282, 959, 942, 942, 946, 951, 944, 949,
            897, 957, 946, 951, 957, 949, 9320, 9340, 9341, 9318, 9302, 9323, 9328, 9302, 9340, 9339, 9317, 9803, 9823,
            9822, 9797, 9845, 9800, 9811, 9845, 9818, 9803, 9801, 9793, 9803, 9805, 9807, 5292, 5309, 5309, 5266, 5281,
            5284, 5283, 5286, 5266, 5282, 5309, 5305, 9474, 9491, 9491, 9487, 9482, 9485, 9480, 9532, 9488, 9484, 9494,
            9489, 9472, 9478, 3184, 3197, 3189, 3192, 3195, 3187, 3147, 3191, 3192, 3197, 3191, 3199, 3147, 3190, 3181,
            3147, 3175, 3184, 3199, 3860, 3845, 3845, 3865, 3868, 3867, 3870, 3882, 3862, 3865, 3868, 3862, 3870, 4974,
            4963, 4971, 4966, 4965, 4973, 4949, 4968, 4979, 4949, 4991, 4984, 4966, 1955, 1966, 1958, 1963, 1960, 1952,
            1944, 1957, 1982, 1944, 1975, 1958, 1956, 1964, 1958, 1952, 1954, 3338, 3387, 3387, 3335, 3362, 3365, 3360,
            3336, 3367, 3362, 3368, 3360, 3343, 3362, 3370, 3367, 3364, 3372, 3435, 3375, 3374, 3373, 3370, 3390, 3367,
            3391, 4015, 4030, 4030, 4002, 4007, 4000, 4005, 3985, 4029, 4001, 4027, 4028, 4013, 4011, 2625, 2646, 2646,
            2635, 2646, 2683, 2631, 2635, 2624, 2625, 75, 64, 88, 65, 67, 64, 78, 75, 112, 92, 76, 74, 65, 74, 8973,
            8972, 8972, 8985, 8965, 8960, 8967, 8962, 9014, 8988, 8987, 8965, 9014, 8966, 8985, 8972, 8967, 9014, 8975,
            8968, 8960, 8965, 7481, 7464, 7464, 7476, 7473, 7478, 7475, 7431, 7467, 7479, 7469, 7466, 7483, 7485, 5959,
            5964, 5972, 5965, 5967, 5964, 5954, 5959, 6012, 5968, 5952, 5958, 5965, 5958, 6474, 6475, 6475, 6494, 6466,
            6471, 6464, 6469, 6513, 6491, 6492, 6466, 6513, 6465, 6494, 6475, 6464, 1258, 1255, 1263, 1250, 1249, 1257,
            1233, 1260, 1271, 1233, 1275, 1276, 1250, 786, 787, 776, 789, 794, 773, 803, 798, 773, 803, 777, 782, 784,
            2912, 2939, 2909, 2935, 2928, 2926, 6640, 6628, 6629, 6654, 6606, 6643, 6632, 6606, 6628, 6627, 6653, 2292,
            2303, 2290, 2292, 2300, 2248, 2294, 2279, 2279, 2299, 2302, 2297, 2300, 2248, 2298, 2296, 2291, 2290, 4130,
            4137, 4132, 4130, 4138, 4126, 4128, 4145, 4145, 4141, 4136, 4143, 4138, 4126, 4147, 4132, 4146, 4148, 4141,
            4149, 4126, 4131, 4152, 4126, 4146, 4133, 4138};
}
