package com.ixtavio.cmn.an.pool.core;

/**
 * Runs the task of its context on the pool thread.
 */
public class TaskWrapper implements Runnable {

    private final Runnable task;

    public TaskWrapper(TaskContext context) {
        this.task = context.task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}
