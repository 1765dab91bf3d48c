package com.ixtavio.mobad.ui;

import android.view.View;

import com.ixtavio.mobad.ui.data.AdResponse;

/**
 * A template view of an own ad: it is given the ad's display data, shows it and reports what the
 * user does through its AdCallback. Steps a template has no use for are no-ops.
 */
public interface AdView {
    View getView();

    void setListener(AdCallback listener);

    default void onMaterialLoaded(AdResponse response) {
    }

    void destroy();

    default void release() {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void onViewShown() {
    }

    default void reportExposure() {
    }

    default void startLoad() {
    }

    default void play() {
    }

    /**
     * What a template reports: exposure and visibility, progress of timed or played content, and
     * clicks on its parts with the view and touch position. Each template reports the events it
     * has; the rest stay no-ops.
     */
    interface AdCallback {
        default void onShown() {
        }

        default void onAttached() {
        }

        default void onDetached() {
        }

        default void onViewAttached() {
        }

        default void onVisible() {
        }

        default void onVisibilityChanged(boolean visible) {
        }

        default void onVideoStart() {
        }

        default void onExposure(long shownMs, long totalMs) {
        }

        default void onExposeStart(View view, int[] position) {
        }

        default void onExposeEnd(View view, int[] position) {
        }

        default void onCountdown(long elapsedMs, long totalMs) {
        }

        default void onVideoProgress(long elapsedMs, long totalMs) {
        }

        default void onProgress(long elapsedMs, long totalMs) {
        }

        default void onComplete(long elapsedMs, long totalMs) {
        }

        default void onVideoComplete(long elapsedMs, long totalMs) {
        }

        default void onError(int code) {
        }

        default void onClick(View view, int[] position) {
        }

        default void onAdClick(View view, int[] position) {
        }

        default void onContentClick(View view, int[] position) {
        }

        default void onButtonClick(View view, int[] position) {
        }

        default void onRootClick(View view, int[] position) {
        }

        default void onPrimaryClick(View view, int[] position) {
        }

        default void onSecondaryClick(View view, int[] position) {
        }

        default void onControlClick(View view, int[] position) {
        }

        default void onBannerClick(View view, int[] position) {
        }

        default void onFirstLabelClick(View view, int[] position) {
        }

        default void onSecondLabelClick(View view, int[] position) {
        }

        default void onSkip(View view, int[] position) {
        }

        default void onSkipClick(View view, int[] position) {
        }

        default void onCloseClick(View view, int[] position) {
        }

        default void onClose(View view, int[] position) {
        }
    }
}
