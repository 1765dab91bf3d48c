package com.ixtavio.mobad.reward;

import android.view.View;

import com.ixtavio.mobad.ui.AdView;

/**
 * The view callback as the reward and splash presenters receive it: the template events plus the
 * player's (error, progress, completion) and the clicks on the video page's own parts.
 */
public interface AdInteractionListener extends AdView.AdCallback {
    default void onReady() {
    }

    default void onStateChanged(int state) {
    }

    default void onProgressChanged(int progress) {
    }

    default void onVideoError(int errType, String errMsg) {
    }

    default void onPlayError(int code) {
    }

    default void onPlayTime(long elapsed, long totalLength) {
    }

    default void onViewAction(View container, int[] clickPos, boolean inviteCb) {
    }

    default void onViewAttached(View container, int[] clickPos) {
    }

    default void onViewDetached(View container, int[] clickPos) {
    }

    default void onViewShown(View container, int[] clickPos) {
    }

    default void onIconClick(View container, int[] clickPos) {
    }

    default void onTitleClick(View container, int[] clickPos) {
    }

    default void onVideoClick(View container, int[] clickPos) {
    }

    default void onPageFinished(View container, int[] clickPos) {
    }

    default void onPrivacyClick(View container, int[] clickPos) {
    }

    default void onPermissionClick(View container, int[] clickPos) {
    }
}
