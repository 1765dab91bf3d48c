package com.ixtavio.cmn.func.dl.base.executor;

import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.pool.TaskThreadPool;
import com.ixtavio.cmn.an.pool.executor.DefaultExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands out four kinds of executor; only the priority pool's size comes from the constructor.
 */
public final class ThreadPoolFactory implements ExecutorFactory {
    private static short[] encoded = {7041, 7045, 7082, 7041, 7069, 7047, 7056, 7060, 7057};
    private int poolSize;

    // XOR-decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public ThreadPoolFactory(int poolSize) {
        this.poolSize = poolSize;
        int size = this.poolSize;
        // A zero or negative size falls back to 5, so the priority pool always has at least one
        // thread.
        this.poolSize = size <= 0 ? 5 : size;
    }

    @Override
    public final Executor getSerialExecutor() {
        return new DefaultExecutor();
    }

    @Override
    public final ThreadPoolExecutor getTaskExecutor() {
        int size = this.poolSize;
        // Core and maximum are equal and the queue is unbounded, so threads never exceed poolSize.
        // Without a comparator, queued tasks must be Comparable.
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue());
    }

    @Override
    public final ThreadPoolExecutor getChunkExecutor() {
        // No core threads and a SynchronousQueue: each task goes straight to an idle thread or a
        // new one, and idle threads end after 30 seconds.
        return new TaskThreadPool.Builder().setMaxPoolSize(Integer.MAX_VALUE).setCorePoolSize(0).setThreadName(decode(0, 9, 7157)).setKeepAliveMillis(30000).setQueue(new SynchronousQueue()).build();
    }

    @Override
    public final ThreadPoolExecutor getConcurrentExecutor() {
        return ExecutorHolder.getCpuPool();
    }
}
