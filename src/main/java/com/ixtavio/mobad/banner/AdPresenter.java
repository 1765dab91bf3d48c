package com.ixtavio.mobad.banner;

import android.app.Activity;
import android.view.View;

import com.ixtavio.mobad.ad.ActivityAd;

import java.util.concurrent.Callable;

/**
 * Base of the splash ad objects: a load with a token and a time-out is served from what the
 * subclass already holds or goes to its request. Shown, clicked, the countdown, actions, ready
 * and dismissed go to the listener on the main thread.
 */
public abstract class AdPresenter extends TimeoutLoader {
    private final Listener listener;
    private int loadTimeoutMs;

    /**
     * What a splash reports besides its load result: ready to show, ready with data, shown,
     * clicked, a countdown tick and an action; the end of the splash is the dismiss.
     */
    public interface Listener extends ActivityAd.Listener {
        void onAdShow(String data);

        void onAdClick();

        void onTick();

        void onAction(String action);
    }

    public AdPresenter(Listener listener) {
        super(listener);
        this.listener = listener;
    }

    public void loadAd(String token) {
        loadUrl(token);
    }

    public void loadAd(String token, int timeoutMs) {
        loadUrlWithTimeout(token, timeoutMs);
    }

    @Override
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
        return super.doLoadWithTimeout(url, timeoutMs);
    }

    @Override
    protected boolean doLoad(String token) {
        if (loadCached(token)) {
            return true;
        }
        return doLoad(token, loadTimeoutMs);
    }

    /**
     * True when the subclass serves the load from an ad it already holds.
     */
    protected boolean loadCached(String token) {
        return false;
    }

    protected boolean doLoad(String token, int timeoutMs) {
        return requestAd(token);
    }

    protected boolean requestAd(String token) {
        return false;
    }

    protected final void submitTask(Callable<Boolean> task) {
        notifySuccessWithCallable(task);
    }

    protected final void postToMain(Runnable runnable) {
        runOnMainThread(runnable);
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

    protected final void notifyReady() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReady(0L);
            }
        });
    }

    protected final void notifyReadyWithData(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(data);
            }
        });
    }

    protected final void notifyShow(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(data);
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

    protected final void notifyTick() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTick();
            }
        });
    }

    protected final void notifyAction(final String action) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAction(action);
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

    public void setActivity(Activity activity) {
    }

    public boolean isValid() {
        return isReady();
    }

    public int getEcpm() {
        return 0;
    }

    public int getAdType() {
        return 0;
    }

    public abstract View getView();
}
