package com.ixtavio.mobad.provider;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its task once on the main looper after a delay; a new schedule replaces the pending one and
 * destroy stops it for good.
 */
public class RetryTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean destroyed;

    public RetryTask(Runnable task) {
        this.task = task;
    }

    public synchronized void schedule(long delayMs) {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(task);
        handler.postDelayed(task, Math.max(0, delayMs));
    }

    public synchronized void cancel() {
        handler.removeCallbacks(task);
    }

    public synchronized void destroy() {
        destroyed = true;
        handler.removeCallbacks(task);
    }
}
