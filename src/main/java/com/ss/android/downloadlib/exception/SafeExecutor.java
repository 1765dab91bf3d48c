package com.ss.android.downloadlib.exception;

import com.ss.android.downloadlib.monitor.ExceptionReporter;

/** Runs a task of the ad-download layer so that its failure is reported instead of thrown. */
public class SafeExecutor {

    public interface Task<T> {
        T run();
    }

    /** The task's result; null when it failed. */
    public static <T> T execute(Task<T> task) {
        try {
            return task.run();
        } catch (Throwable e) {
            ExceptionReporter.getInstance().reportException(e, "SafeExecutor");
            return null;
        }
    }
}
