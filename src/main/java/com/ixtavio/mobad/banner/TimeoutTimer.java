package com.ixtavio.mobad.banner;

import android.os.Handler;

/**
 * One-shot timer on a handler: start schedules the task, a new start replaces the pending one,
 * cancel drops it and release stops the timer for good.
 */
public class TimeoutTimer {
    private final Handler handler;
    private final Runnable task;
    private boolean released;

    public TimeoutTimer(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public synchronized void start(long delayMs) {
        if (released) {
            return;
        }
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    public synchronized void cancel() {
        handler.removeCallbacks(task);
    }

    public synchronized void release() {
        released = true;
        handler.removeCallbacks(task);
    }
}
