package com.ixtavio.mobad.banner;

import android.view.View;

import com.ixtavio.mobad.ad.AdEntity2;

/**
 * Base of the banner ad objects: a load with a token, optionally with a time-out, goes to the
 * subclass's request; the banner's show, click and close go to the listener on the main thread.
 */
public abstract class BannerAdBase extends TimeoutLoader {
    private final Listener listener;
    private int loadTimeoutMs;

    /**
     * What a banner reports besides its load result: shown, clicked; closing is the dismiss.
     */
    public interface Listener extends AdEntity2.AdEvents {
        void onAdShow();

        void onAdClick();
    }

    public BannerAdBase(Listener listener) {
        super(listener);
        this.listener = listener;
    }

    public void loadAd(String token) {
        loadUrl(token);
    }

    public void loadAdWithTimeout(String token, int timeoutMs) {
        loadUrlWithTimeout(token, timeoutMs);
    }

    @Override
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
        return super.doLoadWithTimeout(url, timeoutMs);
    }

    @Override
    protected boolean doLoad(String token) {
        if (shouldSkipLoad(token)) {
            return true;
        }
        return requestAd(token, loadTimeoutMs);
    }

    /**
     * True when the subclass serves the load itself without a request.
     */
    protected boolean shouldSkipLoad(String token) {
        return false;
    }

    protected boolean requestAd(String token, int timeoutMs) {
        return loadWithToken(token);
    }

    protected boolean loadWithToken(String token) {
        return false;
    }

    protected final void notifyDisplayed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    protected final void notifyClicked() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    protected final void notifyDismissed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void onSizeChanged(int width, int height) {
    }

    public int getPrice() {
        return 0;
    }

    public int getAdType() {
        return 0;
    }

    public abstract View getAdView();
}
