package com.ixtavio.mobad.provider;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a value to its callback on the main looper after a delay; a new schedule replaces the
 * pending one and destroy stops it for good.
 */
public class RetryScheduler<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback<T> callback;
    private Runnable pending;
    private boolean destroyed;

    public interface Callback<T> {
        void onRetry(T value);
    }

    public RetryScheduler(Callback<T> callback) {
        this.callback = callback;
    }

    public synchronized void schedule(long delayMs, final T value) {
        if (destroyed) {
            return;
        }
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                callback.onRetry(value);
            }
        };
        handler.postDelayed(pending, Math.max(0, delayMs));
    }

    public synchronized void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public synchronized void destroy() {
        destroyed = true;
        cancel();
    }
}
