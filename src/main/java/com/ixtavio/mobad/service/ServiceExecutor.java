package com.ixtavio.mobad.service;

import android.os.Handler;
import android.os.Looper;

import com.ixtavio.cmn.pool.ExecutorHolder;

/**
 * Where the ad formats run their work: background tasks on the shared pool, view work on the
 * main thread.
 */
public final class ServiceExecutor {
    private static volatile Handler mainHandler;

    private ServiceExecutor() {
    }

    public static Handler getHandler() {
        Handler handler = mainHandler;
        if (handler == null) {
            synchronized (ServiceExecutor.class) {
                handler = mainHandler;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    mainHandler = handler;
                }
            }
        }
        return handler;
    }

    /** Runs the task on the shared background pool. */
    public static void execute(Runnable task) {
        ExecutorHolder.execute(task);
    }

    /** Queues the task on the main thread. */
    public static void post(Runnable task) {
        getHandler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }

    /** Runs the task now when called on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
