package com.ixtavio.mobad.splash;

import com.ixtavio.mobad.reward.AbstractRewardPresenter;

/**
 * What the splash controller reports to the splash ad: dismissed, failed, a countdown tick and an
 * action taken on the ad.
 */
public interface SplashCallback extends AbstractRewardPresenter.RewardCallback {
    void onDismiss();

    void onError(int code, String msg);

    void onTick(long ms);

    void onAction(String action);

    /**
     * The progress tracker's events as the splash sees them: its error report is an action, the
     * play time at a close click a tick, and the completion ends the splash. The tracker's close
     * notice comes at a video's first progress, so it ends nothing.
     */
    @Override
    default void onReportUrl(String url) {
        onAction(url);
    }

    @Override
    default void onDuration(long duration) {
        onTick(duration);
    }

    @Override
    default void onClose() {
    }

    @Override
    default void onComplete() {
        onDismiss();
    }

    /**
     * A splash grants no reward, so the reward tips' event has nothing to tell it.
     */
    @Override
    default void onEvent(Object... args) {
    }
}
