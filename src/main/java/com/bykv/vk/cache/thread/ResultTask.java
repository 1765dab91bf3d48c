package com.bykv.vk.cache.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A future with the priority and kind of the work it carries.
 */
public class ResultTask<V> extends FutureTask<V> {
    private final int priority;
    private final int type;

    public ResultTask(Callable<V> callable, int priority, int type) {
        super(callable);
        this.priority = priority;
        this.type = type;
    }

    public ResultTask(Runnable runnable, V result, int priority, int type) {
        super(runnable, result);
        this.priority = priority;
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }
}
