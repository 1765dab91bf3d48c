package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the ad-download layer's tasks: on the main thread, later, or in the background. */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** On the main thread. */
    public void execute(Runnable task) {
        mainHandler.post(task);
    }

    /** Off the main thread, after the delay in milliseconds. */
    public void executeDelayed(Runnable task, long delayMillis) {
        scheduler.schedule(() -> background.execute(task), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public void executeInBackground(Runnable task) {
        background.execute(task);
    }
}
