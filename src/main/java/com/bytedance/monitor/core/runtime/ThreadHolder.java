package com.bytedance.monitor.core.runtime;

import android.os.HandlerThread;

/**
 * The monitors' shared background thread, started on first use.
 */
public class ThreadHolder {
    private static HandlerThread thread;

    public static synchronized HandlerThread getHandlerThread() {
        if (thread == null) {
            thread = new HandlerThread("monitor");
            thread.start();
        }
        return thread;
    }
}
