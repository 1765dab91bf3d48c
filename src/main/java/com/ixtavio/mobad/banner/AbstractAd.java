package com.ixtavio.mobad.banner;

import com.ixtavio.mobad.ad.AdEntity2;

/**
 * Base of the reward and draw ad objects: a load is served from what the subclass already holds or
 * goes to its request; show(showDirectly) plays the loaded ad. Ready, shown, clicked, ticks,
 * messages, extra events (a reward among them), the video's start, pause, resume, completion and
 * close, and the dismiss go to the listener on the main thread.
 */
public abstract class AbstractAd extends TimeoutLoader {
    private final Listener listener;
    private int loadTimeoutMs;

    /**
     * What a reward or draw ad reports besides its load result.
     */
    public interface Listener extends AdEntity2.AdEvents {
        void onAdReady(long time);

        void onAdShow();

        void onAdClick(String data);

        void onTick(long time);

        void onMessage(String message);

        void onExtraEvent(Object... args);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoClose(long playTime);
    }

    public AbstractAd(Listener listener) {
        super(listener);
        this.listener = listener;
    }

    /**
     * validityMs is how long a loaded ad stays ready; -1 keeps it ready.
     */
    public AbstractAd(int validityMs, Listener listener) {
        super(validityMs, listener);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public final boolean show(boolean showDirectly) {
        return isReady() && doShow(showDirectly);
    }

    @Override
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
        return super.doLoadWithTimeout(url, timeoutMs);
    }

    @Override
    protected boolean doLoad(String token) {
        if (prepareLoad(token)) {
            return true;
        }
        return performLoad(token, loadTimeoutMs);
    }

    /**
     * True when the subclass serves the load from an ad it already holds.
     */
    protected boolean prepareLoad(String token) {
        return false;
    }

    protected boolean performLoad(String token, int timeoutMs) {
        return loadAd(token);
    }

    protected boolean loadAd(String token) {
        return false;
    }

    protected boolean doShow(boolean showDirectly) {
        return showAd(showDirectly);
    }

    protected boolean showAd(boolean showDirectly) {
        return false;
    }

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

    protected final void notifyError(String message) {
        notifyError(-1, message);
    }

    protected final void notifyReady(final long time) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady(time);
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
        notifyClick("");
    }

    protected final void notifyClick(long time) {
        notifyClick(String.valueOf(time));
    }

    private void notifyClick(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClick(data);
            }
        });
    }

    protected final void notifyTick(final long time) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTick(time);
            }
        });
    }

    protected final void notifyMessage(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(message);
            }
        });
    }

    protected final void notifyExtraEvent(final Object[] args) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExtraEvent(args);
            }
        });
    }

    protected final void notifyReward(Object[] args) {
        notifyExtraEvent(args);
    }

    protected final void notifyVideoStart() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        });
    }

    protected final void notifyVideoPause() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPause();
            }
        });
    }

    protected final void notifyVideoResume() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoResume();
            }
        });
    }

    protected final void notifyVideoComplete() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
    }

    protected final void notifyClose(final long playTime) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoClose(playTime);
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

    public int getAdMode() {
        return 0;
    }

    public int getChannel() {
        return 0;
    }

    public int getAdType() {
        return 0;
    }
}
