package com.ss.android.downloadlib.openapp;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for an opened app to show: this app going to the background soon after the open means
 * it did (success); nothing within the wait means it did not. A pending callback waits longer.
 */
public class CallbackRegistry implements ForegroundTracker.ForegroundListener {

    private static final long WAIT_MS = 5000;
    private static final long PENDING_WAIT_MS = 15000;
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ActionCallback> waiting = new ArrayList<>();

    private CallbackRegistry() {
        ForegroundTracker.getInstance().addListener(this);
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void addCallback(ActionCallback callback) {
        add(callback, WAIT_MS);
    }

    public void addPendingCallback(ActionCallback callback) {
        add(callback, PENDING_WAIT_MS);
    }

    private void add(final ActionCallback callback, long waitMs) {
        if (callback == null) {
            return;
        }
        synchronized (waiting) {
            waiting.add(callback);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(callback, false);
            }
        }, waitMs);
    }

    private void finish(ActionCallback callback, boolean success) {
        synchronized (waiting) {
            if (!waiting.remove(callback)) {
                return;
            }
        }
        callback.onResult(success);
    }

    @Override
    public void onBackground() {
        List<ActionCallback> copy;
        synchronized (waiting) {
            copy = new ArrayList<>(waiting);
        }
        for (ActionCallback callback : copy) {
            finish(callback, true);
        }
    }

    @Override
    public void onForeground() {
    }
}
