package com.bytedance.monitor.core.runtime;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Which monitor stages have run, one bit a stage.
 */
public class MonitorState {
    private static final AtomicLong STATE = new AtomicLong();

    public static void mark(long flag) {
        long old;
        do {
            old = STATE.get();
        } while (!STATE.compareAndSet(old, old | flag));
    }

    public static long get() {
        return STATE.get();
    }
}
