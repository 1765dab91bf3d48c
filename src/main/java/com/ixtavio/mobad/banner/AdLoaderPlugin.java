package com.ixtavio.mobad.banner;

import com.ixtavio.mobad.ad.AdListLoader;
import com.ixtavio.mobad.model.data.AdError2;

/**
 * Base of the express (template) ad loaders: like BaseAdLoader, and each delivered result then
 * reports its own ready, show, click, close, dismiss and error to the listener on the main thread.
 */
public abstract class AdLoaderPlugin<R> extends BaseLoader<R> {
    private final Listener<R> listener;
    private int loadTimeoutMs;

    /**
     * What an express loader reports: the load's list and failure, then each result's events.
     */
    public interface Listener<R> extends AdListLoader.Listener<R> {
        void onAdReady(R result);

        void onAdShow(R result);

        void onAdClick(R result);

        void onAdClose(R result);

        void onAdDismiss(R result);

        void onAdError(AdError2 error, R result);
    }

    public AdLoaderPlugin(Listener<R> listener) {
        super(listener);
        this.listener = listener;
    }

    public void loadAd() {
        load();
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
     * True when the subclass serves the load from results it already holds.
     */
    protected boolean prepareLoad(String token) {
        return false;
    }

    protected abstract boolean performLoad(String token, int timeoutMs);

    private void post(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (5 != getState() && listener != null) {
                    event.run();
                }
            }
        });
    }

    protected final void notifyAdReady(final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady(result);
            }
        });
    }

    protected final void notifyAdShow(final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(result);
            }
        });
    }

    protected final void notifyAdClick(final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClick(result);
            }
        });
    }

    protected final void notifyAdClose(final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(result);
            }
        });
    }

    protected final void notifyAdDismiss(final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss(result);
            }
        });
    }

    protected final void notifyAdError(final AdError2 error, final R result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(error, result);
            }
        });
    }

    public int getAdCount() {
        return 0;
    }

    public int getChannel() {
        return 0;
    }
}
