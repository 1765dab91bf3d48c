/*
 * Thread factory that names each thread with the prefix, one fixed separator character and a
 * counter. It gives every thread CrashHandler as its uncaught-exception handler and normal
 * priority.
 */
package com.ixtavio.cmn.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池 重命名工具，便于监控和profile
 *
 */
public class NamedThreadFactory implements ThreadFactory {
    private static short[] $ = {2705};
    private String namePrefix;
    private AtomicInteger threadCounter;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public NamedThreadFactory(String prefix) {
        namePrefix = prefix + $(0, 1, 2766);
        // Per-factory counter: incrementAndGet numbers the first thread 1 and the second 2, and
        // stays unique under concurrent thread creation.
        threadCounter = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, namePrefix + threadCounter.incrementAndGet());
        // Uncaught exceptions on these threads reach CrashHandler, which logs them.
        t.setUncaughtExceptionHandler(CrashHandler.getInstance());
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
