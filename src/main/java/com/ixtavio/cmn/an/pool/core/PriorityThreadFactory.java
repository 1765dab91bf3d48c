package com.ixtavio.cmn.an.pool.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads name-1, name-2, ... and gives them the pool's priority (1..10).
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }
}
