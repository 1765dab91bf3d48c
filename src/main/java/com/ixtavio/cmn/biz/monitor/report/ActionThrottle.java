package com.ixtavio.cmn.biz.monitor.report;

import android.os.SystemClock;

/**
 * Runs an action at most once at a time. A trigger while it runs is dropped; after a failed run
 * the next one may start only when failureInterval ms have passed, after a successful run only
 * when successInterval ms have passed.
 */
public class ActionThrottle {

    public interface ThrottleAction {
        void execute(Completion completion);
    }

    public interface Completion {
        void onSuccess();

        void onFailure();
    }

    private final ThrottleAction action;
    private final long failureInterval;
    private final long successInterval;
    private boolean running;
    private long lastEnd = -1;
    private boolean lastSucceeded;

    public ActionThrottle(ThrottleAction action, int failureInterval, long successInterval) {
        this.action = action;
        this.failureInterval = failureInterval;
        this.successInterval = successInterval;
    }

    /** Starts the action unless it runs or its last run ended too recently; true when started. */
    public boolean trigger() {
        synchronized (this) {
            if (running) {
                return false;
            }
            if (lastEnd >= 0) {
                long wait = lastSucceeded ? successInterval : failureInterval;
                if (SystemClock.elapsedRealtime() - lastEnd < wait) {
                    return false;
                }
            }
            running = true;
        }
        try {
            action.execute(new Completion() {
                private boolean done;

                @Override
                public void onSuccess() {
                    finish(this, true);
                }

                @Override
                public void onFailure() {
                    finish(this, false);
                }

                private void finish(Completion self, boolean success) {
                    synchronized (ActionThrottle.this) {
                        if (done) {
                            return;
                        }
                        done = true;
                        running = false;
                        lastSucceeded = success;
                        lastEnd = SystemClock.elapsedRealtime();
                    }
                }
            });
        } catch (RuntimeException e) {
            synchronized (this) {
                running = false;
                lastSucceeded = false;
                lastEnd = SystemClock.elapsedRealtime();
            }
            throw e;
        }
        return true;
    }
}
