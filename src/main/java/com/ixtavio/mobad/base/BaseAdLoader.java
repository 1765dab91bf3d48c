package com.ixtavio.mobad.base;

import android.os.Handler;
import android.os.Looper;

import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;

import java.util.concurrent.Callable;

/**
 * Load-then-show life of an ad object: a load runs the subclass's doLoad, a task the subclass
 * hands to runTask marks the ad ready, and a show runs doShow. Failures reach the listener on the
 * main thread.
 */
public abstract class BaseAdLoader implements DrawAd {
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_READY = 2;
    protected static final int STATE_SHOWING = 3;
    protected static final int STATE_DONE = 4;
    protected static final int STATE_DESTROYED = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RewardAdListener listener;
    private volatile int state = STATE_IDLE;

    protected BaseAdLoader(RewardAdListener listener) {
        this.listener = listener != null ? listener : RewardAdListener.DEFAULT;
    }

    protected abstract boolean doLoad(String token);

    protected abstract boolean doLoad(String token, int width);

    protected abstract boolean doShow(boolean byUser);

    @Override
    public abstract int getResultCode();

    @Override
    public void loadAd(String token) {
        if (state == STATE_DESTROYED || state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        if (!doLoad(token)) {
            notifyLoadFailed(-1, ErrorMessages.getMessage(-1));
        }
    }

    @Override
    public void loadAd(String token, int width) {
        if (state == STATE_DESTROYED || state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        if (!doLoad(token, width)) {
            notifyLoadFailed(-1, ErrorMessages.getMessage(-1));
        }
    }

    @Override
    public void showAd(boolean byUser) {
        if (state != STATE_READY) {
            notifyShowFailed(10402, ErrorMessages.getMessage(10402));
            return;
        }
        state = STATE_SHOWING;
        if (!doShow(byUser) && state == STATE_SHOWING) {
            state = STATE_READY;
        }
    }

    @Override
    public boolean isReady() {
        return state == STATE_READY;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void destroyAd() {
        state = STATE_DESTROYED;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the task on the main thread; when it returns true the ad is ready to show.
     */
    protected final void runTask(final Callable<Boolean> task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_DESTROYED) {
                    return;
                }
                try {
                    if (Boolean.TRUE.equals(task.call())) {
                        state = STATE_READY;
                    } else {
                        notifyLoadFailed(-1, ErrorMessages.getMessage(-1));
                    }
                } catch (Exception e) {
                    notifyLoadFailed(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    protected final void notifyLoadFailed(final int code, final String message) {
        postIfAlive(new Runnable() {
            @Override
            public void run() {
                state = STATE_IDLE;
                listener.onFailed(code, message);
            }
        });
    }

    protected final void notifyShowComplete() {
        postIfAlive(new Runnable() {
            @Override
            public void run() {
                state = STATE_DONE;
            }
        });
    }

    protected final void notifyShowFailed(final int code, final String message) {
        postIfAlive(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_SHOWING) {
                    state = STATE_READY;
                }
                listener.onFailed(code, message);
            }
        });
    }

    private void postIfAlive(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_DESTROYED) {
                    action.run();
                }
            }
        });
    }
}
