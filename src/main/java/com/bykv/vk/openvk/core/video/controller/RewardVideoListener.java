package com.bykv.vk.openvk.core.video.controller;

/**
 * The reward screen, told of the countdown and of the video and end-card pages.
 */
public interface RewardVideoListener {
    void onRemainingTimeChanged(int remaining);

    void onTimeElapsed(long elapsed);

    void onCountdownPaused();

    void onEndCardFinished();

    void onResumeAfterEnd();

    void onVideoFinished();

    void onVideoSkipped();

    void onVideoError();
}
