/*
 * Coordinates the web pages of a rewarded ad: a video page, an end card page and, when configured,
 * a playable page, with one of the video or playable pages marked active at a time. initialize
 * must run first; it stores the ad data and builds the pages, and bindListeners then loads them
 * and wires callbacks that forward video events to the RewardVideoListener. Lifecycle and player
 * events go to the active page, while pausePlayback and resumePlayback swap the active page and
 * show or hide the end card. A shared remainingTime value drives the countdown and skip button
 * through PlayCallback, and reportPlayEnd marks the reward as reached and sends a landing event.
 */
package com.bykv.vk.openvk.component.reward.playback;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.component.reward.page.EndCardPage;
import com.bykv.vk.openvk.component.reward.page.PlayablePage;
import com.bykv.vk.openvk.component.reward.page.RewardWebPage;
import com.bykv.vk.openvk.component.reward.page.RewardWebPage2;
import com.bykv.vk.openvk.core.listener.BridgeListener;
import com.bykv.vk.openvk.core.data.PlayableInfo;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.model.AdUtils;
import com.bykv.vk.openvk.core.network.EventReporter;
import com.bykv.vk.openvk.core.network.request.EventRequest;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;
import com.bykv.vk.openvk.core.video.controller.RewardVideoListener;
import com.bykv.vk.openvk.tracking.provider.RequestProvider;
import com.bykv.vk.openvk.result.JsonResult;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoController {

    private final Activity activity;

    private final RewardVideoListener videoListener;
    /**
     * Receives lifecycle, player and progress calls. It is the video page when one exists,
     * otherwise the playable page, and pausePlayback and resumePlayback switch it between the two
     * when both exist.
     */
    private RewardWebPage activeController;
    private RewardWebPage2 videoController;
    private PlayablePage playableController;
    private EndCardPage endCardController;
    private PlayCallback playCallback;
    private AdInfo adInfo;
    private boolean verticalVideo;
    /**
     * Countdown value; -1 means no countdown has started, so onResume and onPause only act on it
     * once it is 0 or more.
     */
    private int remainingTime = -1;
    /**
     * Set only by reportPlayEnd and never cleared in this class, so isAdFinished stays true
     * afterwards.
     */
    private boolean rewardReached = false;
    private boolean paused;
    /**
     * Guards initialize so the ad, slot and pages are fixed by the first call only.
     */
    private boolean initialized = false;
    private String slotId;
    private String extraInfo;

    public RewardVideoController(Activity activity, RewardVideoListener videoListener) {
        this.activity = activity;
        this.videoListener = videoListener;
    }

    /**
     * True for a web video ad that is not a landing type; isRewardAvailable ORs this in.
     */
    private boolean isAdAvailable() {
        return AdUtils.isWebVideoAd(adInfo) && !com.bykv.vk.openvk.core.device.AdUtils.isLandingType(adInfo);
    }

    /**
     * Picks the countdown by the active page's type: playable countdown for a playable page, video
     * countdown for a video page, and 0 for a null ad or any other page.
     */
    private int getPlayableDuration(AdInfo adInfo) {
        if (adInfo == null) {
            return 0;
        }
        if(activeController instanceof PlayablePage) {
            return adInfo.getPlayableCountdown();
        }
        if (activeController instanceof RewardWebPage2) {
            return adInfo.getVideoCountdown();
        }
        return 0;
    }

    /**
     * The shown value is remainingTime divided by 1000 with integer division. For example, 5000
     * shows "5" and then drops to 4000 after a 1000 tick, while 999 or the initial -1 gives 0,
     * which hides the countdown and shows the skip button.
     */
    private void updateCountdown(long elapsed) {
        playCallback.resetCountdown();
        int remaining = remainingTime / 1000;
        if (remaining > 0) {
            playCallback.setCountdownVisible(true);
            playCallback.setSkipVisible(false);
            playCallback.setCountdownText(String.valueOf(remaining), "");
            // The display shows the value before this subtraction, so a tick of 0 refreshes the
            // text without using up time.
            remainingTime -= elapsed;
            videoListener.onTimeElapsed(elapsed);
        } else {
            playCallback.setCountdownVisible(false);
            playCallback.setSkipVisible(true);
        }
    }

    public void pauseVideo() {
        // Dereferences the video page without a check, so it needs a web video ad to have been
        // initialized.
        videoController.startCountdown();
    }

    /**
     * Loads the countdown for the active page. A duration of -1 only reports 0 and leaves
     * remainingTime untouched, and other negative values do nothing.
     */
    public void startPlayback() {
        if (AdUtils.isCountdownDisabled(adInfo)) {
            return;
        }
        int duration = this.getPlayableDuration(adInfo);
        if (duration == -1) {
            videoListener.onRemainingTimeChanged(0);
        } else if (duration >= 0) {
            videoListener.onRemainingTimeChanged(duration);
            remainingTime = duration;
            // A tick of 0 draws the starting value, e.g. 15000 shows "15".
            updateCountdown(0);
        }
    }

    /**
     * With no video page or no ready URL, the end card is reported as finished at once. Otherwise
     * an unloaded video page falls back to playVideo, which shows the end card, and a loaded one
     * is hidden.
     */
    public void pausePlayback() {
        paused = true;
        if (videoController == null || !videoController.isUrlReady()) {
            videoListener.onEndCardFinished();
        } else {
            if (!videoController.isPageLoaded()) {
                this.playVideo();
            } else {
                videoController.applyVisibility(false);
            }
        }
        // Moves activity back to the video page only when a playable page also exists; otherwise
        // the active page is already the video page.
        if(playableController != null) {
            activeController = videoController;
        }
    }

    /**
     * Undoes pausePlayback: it hides the end card, hides the video web view and marks it visible,
     * then makes the playable page active if one exists.
     */
    public void resumePlayback() {
        if(endCardController != null) {
            endCardController.setPausedState(false);
            endCardController.hideEndCard();
        }
        if(videoController != null) {
            videoController.hideWebView();
            videoController.reportVisible(true);
        }
        // After the reward is reached, the listener is told that play resumed past the end.
        if (rewardReached) {
            videoListener.onResumeAfterEnd();
        }
        if(playableController != null) {
            activeController = playableController;
        }
        paused = false;
    }

    public boolean isEndCardShowing() {
        // True whenever the video page is the active one.
        return activeController instanceof RewardWebPage2;
    }

    /**
     * loadContent runs before the null check, so the video page is updated even without ad data.
     */
    public void reportPlayEnd() {
        rewardReached = true;
        if (videoController != null) {
            videoController.loadContent();
        }
        if (adInfo == null) {
            return;
        }
        EventReporter.getInstance().reportLanding(new RequestProvider() {
            @Override
            public EventRequest create() throws Exception {
                // Request fields are read inside create, so position and source reflect the active
                // page at the moment the reporter builds the request.
                int creativeId = com.bykv.vk.openvk.core.device.AdUtils.getJsonIntSetting(adInfo.getAdMeta());
                String clickUrl = com.bykv.vk.openvk.core.device.AdUtils.getJsonString(adInfo.getAdMeta());
                // Type 7 for vertical video and 8 otherwise.
                RequestBuilder builder = RequestBuilder.newBuilder().setType(verticalVideo ? 7 : 8).setCreativeId(String.valueOf(creativeId)).setUrl(clickUrl);
                builder.setPosition(getCurrentPosition()).setSource(getPlaySource());
                builder.setMeta(adInfo.getAdMeta()).setExtra(adInfo.getExtraData());
                return builder;
            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlayableReady() {
        if(playableController == null) {
            return false;
        }
        return playableController.isBridgeReady();
    }

    public void startCountdown() {
        // Each call shows the current value and then subtracts 1000, so it is meant to run once
        // per one-unit tick.
        updateCountdown(1000);
    }

    public boolean isVideoReady() {
        // False when no video page was built.
        return videoController != null ? videoController.isNotStarted() : false;
    }

    public void destroyControllers() {
        LogUtils.logDebug(getInfoString(0, 24, 733), getInfoString(24, 38, 5156));
        if (videoController != null) {
            videoController.updateOrientation();
        }
        if(playableController != null) {
            playableController.releaseResources();
        }
    }

    public void setVideoSize(int width, int height) {
        if(activeController != null) {
            activeController.reportProgress(width, height);
        }
    }

    /**
     * A web video ad always gets a video page and an end card page. It gets a playable page only
     * if the playable config exists, has a non-empty URL and AdUtils allows one. Any other ad gets
     * only a playable page.
     */
    void initControllers(int width, int height, int pageId, float density) {
        if(AdUtils.isWebVideoAd(adInfo)) {
            videoController = new RewardWebPage2(activity, adInfo, slotId, width, height, pageId, density, verticalVideo, extraInfo);
            endCardController = new EndCardPage(activity, adInfo, slotId, width, height, pageId, density, verticalVideo, extraInfo);
            if(adInfo.getPlayableConfig() != null && !TextUtils.isEmpty(adInfo.getPlayableConfig().getUrl()) && AdUtils.hasPlayablePage(adInfo)) {
                playableController = new PlayablePage(activity, adInfo, slotId, width, height, pageId, density, verticalVideo, extraInfo);
            }
        }else {
            playableController = new PlayablePage(activity, adInfo, slotId, width, height, pageId, density, verticalVideo, extraInfo);
        }
        // Prefers the video page, so a web video ad always starts with it active.
        activeController = videoController == null ? playableController: videoController;
    }

    public void updateProgress(long progress, long duration, int percent) {
        if(activeController != null) {
            activeController.updateProgress(progress, duration, percent);
        }
    }

    public void initialize(PlayCallback playCallback, AdInfo adInfo, String slotId, int width, int height, int pageId, float density, boolean verticalVideo, String extraInfo) {
        if(initialized) {
            return;
        }
        initialized = true;
        this.adInfo = adInfo;
        this.verticalVideo = verticalVideo;
        this.slotId = slotId;
        this.playCallback = playCallback;
        this.extraInfo = extraInfo;
        initControllers(width, height, pageId, density);
    }

    public void setPlayableInfo(PlayableInfo jsonObject) {
        // The end card page exists only for web video ads, so this needs one to have been
        // initialized.
        endCardController.setPlayableInfo(jsonObject);
    }

    public void setMuted(boolean reportVisible) {
        if(activeController != null) {
            activeController.reportVisible(reportVisible);
        }
    }

    public void onPlayComplete(boolean completed, int errorCode, String errorMsg) {
        if(activeController != null) {
            activeController.dispatchResult(completed, errorCode, errorMsg);
        }
    }

    /**
     * Needs initialize first, because it reads extraInfo, playCallback and the pages it built.
     * Both pages receive the same params map, which holds extraInfo only when it is non-empty.
     */
    public void bindListeners(boolean reportPlayEvent, BridgeListener bridgeListener, DownloadListener downloadListener, JsonResult jsonResult) {
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(extraInfo)) {
            params.put(getInfoString(38, 47, 2382), extraInfo);
        }
        if(videoController != null) {
            // The page is loaded before its web view gets the download listener and before the
            // callbacks below are attached.
            videoController.loadPage(verticalVideo, params, playCallback.getContentView(), bridgeListener, jsonResult);
            videoController.initWebView(downloadListener);
            videoController.setReportEnabled(reportPlayEvent);
            // Lets the end card react to the video page's state changes.
            videoController.setPageStateListener(endCardController.getPageStateListener());
            videoController.setRewardCallback(new PlayerEventListener() {
                @Override
                public void onPlayStart() {
                    // A video that starts while the countdown is disabled or playback is paused is
                    // hidden again. The end card web view is hidden in every case.
                    if(AdUtils.isCountdownDisabled(adInfo) || paused) {
                        videoController.applyVisibility(false);
                    }
                    endCardController.hideWebView();
                }

                @Override
                public void onProgress(int progress) {
                    if(videoListener != null) {
                        videoListener.onRemainingTimeChanged(progress);
                    }
                }

                @Override
                public void onVideoFinish() {
                    if(videoListener != null) {
                        videoListener.onVideoFinished();
                    }
                }

                @Override
                public void onVideoSkip() {
                    if(videoListener != null) {
                        videoListener.onVideoSkipped();
                    }
                }

                @Override
                public void onVideoError() {
                    if(videoListener != null) {
                        videoListener.onVideoError();
                    }
                }

                @Override
                public PlayCallback getCallback() {
                    return playCallback;
                }
            });
            endCardController.setControlCallback(new ControlCallback() {
                @Override
                public void onRewardComplete() {
                    if(videoListener != null) {
                        videoListener.onEndCardFinished();
                    }
                }

                @Override
                public void onEndCardDismiss() {
                    // Dismissing the end card finishes the video page.
                    videoController.finishPage();
                }
            });
        }
        if(playableController != null) {
            playableController.loadPage(verticalVideo, params, playCallback.getContentView(), bridgeListener, jsonResult);
            playableController.initWebView(downloadListener);
        }
    }

    public boolean canPlayAt(int second) {
        // This method and getVideoProgress, onVideoStop, getVideoDuration and onVideoRestart use
        // the video page without a null check.
        return videoController.isProgressAtLeast(second);
    }

    public int getVideoProgress(int percent) {
        return videoController.getSecondsAtPercent(percent);
    }

    public void onResume() {
        if(activeController != null) {
            activeController.onResume();
        }
        // Re-sends the remaining time and redraws the countdown with a zero tick, so resuming does
        // not consume time.
        if (remainingTime >= 0) {
            videoListener.onRemainingTimeChanged(remainingTime);
            updateCountdown(0);
        }
    }

    public void onPause() {
        if(activeController != null) {
            activeController.onPause();
        }
        // Only a started countdown (0 or more) is reported as paused.
        if (remainingTime >= 0) {
            videoListener.onCountdownPaused();
        }
    }

    public void onStop() {
        if(activeController != null) {
            activeController.pausePlayTracking();
        }
    }

    /**
     * Destroys the playable, video and end card pages in that order, skipping any that was not
     * built.
     */
    public void destroy() {
        if(playableController != null) {
            playableController.onDestroy();
        }
        if(videoController != null) {
            videoController.onDestroy();
        }
        if(endCardController != null) {
            endCardController.onDestroy();
        }
    }

    public void onDetach() {
        if(activeController != null) {
            activeController.restoreWebView();
        }
    }

    public int getCurrentPosition() {
        if(activeController != null) {
            return activeController.getStatus();
        }
        return 0;
    }

    public String getPlaySource() {
        if(activeController != null) {
            return activeController.getLabel();
        }
        return "";
    }

    public void onStart() {
        if(activeController != null) {
            activeController.notifyStart();
        }
    }

    public void onPrepare() {
        if(activeController != null) {
            activeController.notifyPause();
        }
    }

    public void onBufferStart() {
        if(activeController != null) {
            activeController.notifyResume();
        }
    }

    public void onBufferEnd() {
        if(activeController != null) {
            activeController.notifyEnd();
        }
    }

    public void onRelease() {
        if(activeController != null) {
            activeController.notifyFinish();
        }
    }

    /**
     * Set on the end card page in bindListeners: completion is forwarded to the listener, and
     * dismissal finishes the video page.
     */
    public interface ControlCallback {

        void onRewardComplete();

        void onEndCardDismiss();
    }

    /**
     * startPlayback reloads the countdown from the ad, then the countdown is hidden, progress is
     * reset to 0 and the reward setting is reapplied. Video mode is off only while the playable
     * page is active. The active page is used without a null check.
     */
    public void restartVideo() {
        startPlayback();
        playCallback.setCountdownVisible(false);
        playCallback.setProgress(0.0f);
        playCallback.applyRewardSetting(adInfo.getRewardSetting());
        if(activeController instanceof PlayablePage) {
            playCallback.setVideoMode(false);
        }else {
            playCallback.setVideoMode(true);
        }
        activeController.recordPlayTime();
        activeController.applyVisibility(true);
    }

    public void onError() {
        if(activeController != null) {
            activeController.hideWebView();
        }
    }

    public void onLoadAbort() {
        if(activeController != null) {
            activeController.tryGoBack();
        }
    }

    /**
     * For playable type 1 the answer comes from isVideoPlaying, and otherwise from
     * isPlayableShowing. Either result is then ORed with isAdAvailable, so a web video ad that is
     * not a landing type always counts as available.
     */
    public boolean isRewardAvailable() {
        final String tag = getInfoString(47, 71, 2359);
        boolean hasReward;
        if (adInfo != null && adInfo.getPlayableConfig() != null && adInfo.getPlayableConfig().getType() == 1) {
            LogUtils.logDebug(tag, getInfoString(71, 98, 695));
            hasReward = this.isVideoPlaying();
        } else {
            LogUtils.logDebug(tag, getInfoString(98, 139, 8488));
            hasReward = this.isPlayableShowing();
        }
        return hasReward || this.isAdAvailable();
    }

    /**
     * Returns the active page's isPaused result, and false when no page is active.
     */
    public boolean isVideoPlaying() {
        if(activeController != null) {
            return activeController.isPaused();
        }
        return false;
    }

    public boolean isPlayableShowing() {
        if(activeController != null) {
            return activeController.isUrlReady();
        }
        return false;
    }

    /**
     * True once the reward is reached. Before that it depends on the video page's web state, and
     * it is false when there is no active or video page.
     */
    public boolean isAdFinished() {
        if (rewardReached) {
            return true;
        } else if (activeController != null && videoController != null) {
            return videoController.isWebReady();
        } else {
            return false;
        }
    }

    /**
     * The end card takes the current paused flag before it is shown over the hidden video web
     * view.
     */
    public void playVideo() {
        if(activeController != null) {
            endCardController.setPausedState(paused);
            endCardController.showEndCard();
            videoController.hideWebView();
        }
    }

    public void onVideoStart() {
        if(activeController != null) {
            videoController.reportPageResult();
        }
    }

    public void onVideoStop() {
        videoController.captureScreenshot();
    }

    /**
     * Clears callbacks on the playable and video pages only; the end card keeps its own.
     */
    public void onDispose() {
        if(playableController != null) {
            playableController.clearCallback();
        }
        if(videoController != null) {
            videoController.clearCallback();
        }
    }

    public long getVideoDuration() {
        return videoController.getElapsedTime();
    }

    public void onVideoRestart() {
        videoController.stopCountdown();
    }

    /**
     * Installed on the video page in bindListeners. Progress, finish, skip and error are forwarded
     * to the RewardVideoListener, and getCallback exposes the shared PlayCallback.
     */
    public interface PlayerEventListener {

        PlayCallback getCallback();

        void onPlayStart();

        void onProgress(int progress);

        void onVideoFinish();

        void onVideoSkip();

        void onVideoError();
    }

    /**
     * Character table read only by getInfoString. Each string is a contiguous slice with its own
     * key, so the start, end and key at every call site must match this layout.
     */
    private static short[] encoded = {655, 696, 682, 700, 687, 697, 667, 680, 689, 689, 650, 696, 703, 651, 692, 696, 682, 656, 700, 691, 700, 698, 696, 687, 5200, 5206, 5213, 5224, 5195, 5189, 5184, 5217, 5194, 5184, 5223, 5189, 5206, 5184, 2364, 2343, 2362, 2321, 2365, 2349, 2347, 2336, 2347, 2405, 2386, 2368, 2390, 2373, 2387, 2417, 2370, 2395, 2395, 2400, 2386, 2389, 2401, 2398, 2386, 2368, 2426, 2390, 2393, 2390, 2384, 2386, 2373, 724, 726, 729, 663, 708, 735, 728, 704, 663, 722, 729, 723, 663, 724, 726, 709, 723, 663, 721, 728, 731, 731, 728, 704, 663, 733, 708, 8523, 8521, 8518, 8456, 8539, 8512, 8519, 8543, 8456, 8525, 8518, 8524, 8456, 8523, 8521, 8538, 8524, 8456, 8526, 8519, 8516, 8516, 8519, 8543, 8456, 8514, 8539, 8456, 8575, 8525, 8522, 8574, 8513, 8525, 8543, 8555, 8516, 8513, 8525, 8518, 8540};

    // Decodes the XOR-encoded slice [start, end) of the encoded table with the given key.
    private static String getInfoString(int start, int end, int key) {
        // The result length is end minus start, e.g. the slice from 0 to 24 gives 24 characters,
        // and an end below start fails when the array is created.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
