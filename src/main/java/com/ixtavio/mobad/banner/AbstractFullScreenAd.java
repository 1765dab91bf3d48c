package com.ixtavio.mobad.banner;

import android.app.Activity;

import com.ixtavio.mobad.ad.ActivityAd;

/**
 * Base of the full-screen video ad objects: a load goes to the subclass's loadAd unless it can be
 * served from what is already loaded, load(Activity) plays the ad through showAd. The end of the
 * show completes it; show, click, close, the video's completion and a failed show go to the
 * listener on the main thread.
 */
public abstract class AbstractFullScreenAd extends ActivityLoader {
    private final Listener listener;
    private int loadTimeoutMs;

    /**
     * What a full-screen ad reports besides its load and show results.
     */
    public interface Listener extends ActivityAd.Listener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();
    }

    public AbstractFullScreenAd(Listener listener) {
        super(listener);
        this.listener = listener;
    }

    public AbstractFullScreenAd(int validityMs, Listener listener) {
        super(validityMs, listener);
        this.listener = listener;
    }

    @Override
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
        return super.doLoadWithTimeout(url, timeoutMs);
    }

    @Override
    protected boolean doLoad(String token) {
        if (isPreloadable(token)) {
            return true;
        }
        return loadAd(token, loadTimeoutMs);
    }

    @Override
    protected boolean doLoad(Activity activity) {
        return showAd(activity);
    }

    /**
     * True when the subclass serves the load from an ad it already holds.
     */
    protected boolean isPreloadable(String token) {
        return false;
    }

    protected boolean loadAd(String token, int timeoutMs) {
        return loadAd(token);
    }

    protected boolean loadAd(String token) {
        return false;
    }

    protected abstract boolean showAd(Activity activity);

    private void post(final Runnable event) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    event.run();
                }
            }
        });
    }

    protected final void notifyShow() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    protected final void notifyClick() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        });
    }

    protected final void notifyDismiss() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }

    protected final void notifyAdComplete() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
    }

    protected final void notifyShowEnd() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onCompleted();
            }
        });
    }

    protected final void notifyShowError(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(code, message);
            }
        });
    }

    public int getEcpm() {
        return 0;
    }

    public int getAdType() {
        return 0;
    }
}
