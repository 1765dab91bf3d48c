package com.bykv.vk.openvk.component.reward.playback;

import android.view.View;

import org.json.JSONObject;

/**
 * The reward screen's top bar and content as the pages drive them: countdown, skip, reward reached.
 */
public interface PlayCallback {
    View getContentView();

    void resetCountdown();

    /** The countdown's seconds and, when not null, the text telling how long until the reward. */
    void setCountdownText(String seconds, String rewardText);

    void setCountdownVisible(boolean visible);

    void setSkipVisible(boolean visible);

    void setRewardReached(boolean reached);

    void setProgress(float progress);

    void setVideoMode(boolean video);

    void applyRewardSetting(JSONObject setting);
}
