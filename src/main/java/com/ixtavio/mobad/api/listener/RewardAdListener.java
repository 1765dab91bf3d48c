package com.ixtavio.mobad.api.listener;

import com.ixtavio.mobad.banner.AbstractAd;

/**
 * Events of a reward (unified) video ad: the load/show base's listener, plus the landing page a
 * click opened. DEFAULT ignores them all.
 */
public interface RewardAdListener extends AbstractAd.Listener {
    RewardAdListener DEFAULT = new RewardAdListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int code, String message) {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onAdReady(long time) {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick(String data) {
        }

        @Override
        public void onTick(long time) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onExtraEvent(Object... args) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoClose(long playTime) {
        }
    };

    /** A format that opens no landing page has nothing to do here. */
    default void onPageOpen() {
    }

    default void onPageClose() {
    }
}
