package com.ixtavio.mobad.api.ad;

/**
 * What a native ad listener may also hear about the ad's app: its resource file ready, the app
 * opened, or the opening skipped.
 */
public interface BannerAdListener {
    BannerAdListener NONE = new BannerAdListener() {
        @Override
        public void notifyResourceReady(String path) {
        }

        @Override
        public void notifyOpened(Object... args) {
        }

        @Override
        public void notifyOpenSkipped(String target, int reason) {
        }
    };

    void notifyResourceReady(String path);

    void notifyOpened(Object... args);

    void notifyOpenSkipped(String target, int reason);
}
