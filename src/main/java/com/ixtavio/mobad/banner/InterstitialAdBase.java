package com.ixtavio.mobad.banner;

import android.app.Activity;

import com.ixtavio.mobad.ad.ActivityAd;

/**
 * Base of the interstitial ad objects: a load goes to the subclass's loadAd, load(Activity) shows
 * the loaded ad through showAd. Shown and clicked go to the listener on the main thread; closing
 * completes the show.
 */
public abstract class InterstitialAdBase extends ActivityLoader {
    private final Listener listener;

    /**
     * What an interstitial reports besides its load and show results: shown and clicked.
     */
    public interface Listener extends ActivityAd.Listener {
        void onAdShow();

        void onAdClick();
    }

    /**
     * validityMs is how long a loaded ad stays ready; -1 keeps it ready.
     */
    public InterstitialAdBase(int validityMs, Listener listener) {
        super(validityMs, listener);
        this.listener = listener;
    }

    @Override
    protected boolean doLoad(String token) {
        return loadAd(token);
    }

    @Override
    protected boolean doLoad(Activity activity) {
        return showAd(activity);
    }

    protected abstract boolean loadAd(String token);

    protected abstract boolean showAd(Activity activity);

    protected final void notifyShow() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    protected final void notifyClick() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    protected final void notifyDismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onCompleted();
            }
        });
    }

    public int getAdType() {
        return 0;
    }
}
