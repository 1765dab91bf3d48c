package com.ss.android.downloadlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the ad-download layer's tasks in the background: now or later. */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService background = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Off the main thread, now (the install wait blocks its thread). */
    public void execute(Runnable task) {
        background.execute(task);
    }

    /** Off the main thread, after the delay in milliseconds. */
    public void executeDelayed(Runnable task, long delayMillis) {
        scheduler.schedule(() -> background.execute(task), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public void executeInBackground(Runnable task) {
        background.execute(task);
    }
}
