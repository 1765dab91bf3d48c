package com.bykv.vk.openvk.component.reward.page;

import android.app.Activity;

import com.bykv.vk.openvk.component.reward.playback.RewardVideoController;
import com.bykv.vk.openvk.core.data.PlayableInfo;
import com.bykv.vk.openvk.core.listener.PageStateListener;
import com.bykv.vk.openvk.core.model.AdInfo;

/**
 * The end card after a web video: told how the video page loads, shown when the video ends
 * (which completes the reward unless the screen is paused) and dismissed on a return to the video.
 */
public class EndCardPage {
    private final Activity activity;
    private final AdInfo adInfo;
    private RewardVideoController.ControlCallback controlCallback;
    private PlayableInfo playableInfo;
    private boolean paused;
    private boolean showing;
    private boolean webViewVisible = true;
    private boolean completed;
    private boolean pageLoaded;
    private boolean pageFailed;

    private final PageStateListener pageStateListener = new PageStateListener() {
        @Override
        public boolean isCompleted() {
            return completed;
        }

        @Override
        public void onLoadFailed() {
            pageFailed = true;
        }

        @Override
        public void onPageFinished() {
            pageLoaded = true;
        }

        @Override
        public void onProgressChanged(int progress) {
        }
    };

    public EndCardPage(Activity activity, AdInfo adInfo, String key, int width, int height, int orientation,
                       float ratio, boolean muted, String extra) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    public PageStateListener getPageStateListener() {
        return pageStateListener;
    }

    public void setControlCallback(RewardVideoController.ControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    public void setPausedState(boolean paused) {
        this.paused = paused;
    }

    public void setPlayableInfo(PlayableInfo playableInfo) {
        this.playableInfo = playableInfo;
    }

    public boolean isShowing() {
        return showing;
    }

    public void showEndCard() {
        showing = true;
        if (!paused) {
            completed = true;
            if (controlCallback != null) {
                controlCallback.onRewardComplete();
            }
        }
    }

    public void hideEndCard() {
        if (!showing) {
            return;
        }
        showing = false;
        if (controlCallback != null) {
            controlCallback.onEndCardDismiss();
        }
    }

    /** The video page's web view behind the card is hidden. */
    public void hideWebView() {
        webViewVisible = false;
    }

    public void onDestroy() {
        controlCallback = null;
        showing = false;
    }
}
