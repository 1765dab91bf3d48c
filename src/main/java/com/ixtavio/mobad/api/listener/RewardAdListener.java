package com.ixtavio.mobad.api.listener;

/**
 * Events of a reward (unified) video ad. DEFAULT ignores them all.
 */
public interface RewardAdListener {
    RewardAdListener DEFAULT = new RewardAdListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long playedDuration) {
        }

        @Override
        public void onComplete(long completedDuration) {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onFailed(int code, String message) {
        }

        @Override
        public void onPageOpen() {
        }

        @Override
        public void onPageClose() {
        }

        @Override
        public void onCurrentInfo(String info) {
        }

        @Override
        public void onNextInfo(String info) {
        }

        @Override
        public void onExtra(Object... args) {
        }
    };

    void onStart();

    void onProgress(long playedDuration);

    void onComplete(long completedDuration);

    void onClick();

    void onFailed(int code, String message);

    void onPageOpen();

    void onPageClose();

    void onCurrentInfo(String info);

    void onNextInfo(String info);

    void onExtra(Object... args);
}
