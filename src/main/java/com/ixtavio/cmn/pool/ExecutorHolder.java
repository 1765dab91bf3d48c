/*
 * Hands out three process-wide TaskThreadPool instances and wraps task submission to them. Each
 * pool lives in its own nested holder class, so the JVM builds it only when its getter first
 * touches that class; the getter then caches the reference in a static field. The primary pool
 * passes work straight to threads without buffering and sends overflow to a second pool that is
 * created on the first rejection. The CPU pool sizes itself from the processor count, and the
 * serial pool runs one task at a time. Most execute helpers catch and log a submission failure
 * instead of throwing it to the caller.
 */
package com.ixtavio.cmn.pool;

import com.ixtavio.cmn.an.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorHolder {
    private static TaskThreadPool primaryPool;
    private static TaskThreadPool cpuPool;
    private static TaskThreadPool serialPool;
    /**
     * Character data for the log tags and messages below; the $ helper turns a range of it into a
     * string by XORing each entry with a key.
     */
    private static short[] $ = {3982, 4018, 4008, 4031, 4027, 4030, 3978, 4021, 4021, 4022, 3982, 4021, 4021, 4022,
            3822, 3827, 3822, 3816, 3838, 3839, 3822, 3781, 3822, 3839, 3807, 3818, 3832, 3808, 5780, 5800, 5810, 5797,
            5793, 5796, 5776, 5807, 5807, 5804, 5780, 5807, 5807, 5804, 2256, 2253, 2256, 2262, 2240, 2241, 2256, 2300,
            2298, 2273, 2260, 2246, 2270, 4337, 4301, 4311, 4288, 4292, 4289, 4341, 4298, 4298, 4297, 4337, 4298, 4298,
            4297, 9575, 9594, 9575, 9569, 9591, 9590, 9575, 9536, 9579, 9592, 9558, 9571, 9585, 9577, 3937, 3933, 3911,
            3920, 3924, 3921, 3941, 3930, 3930, 3929, 3937, 3930, 3930, 3929, 9103, 9106, 9103, 9097, 9119, 9118, 9103,
            9134, 9126, 9150, 9099, 9113, 9089};

    /**
     * Builds a string of end - start characters from the table. start must not exceed end, and end
     * must not exceed the table length, or array indexing throws.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Reading PrimaryPoolHolder here triggers that class's initialization, so the pool and its
     * rejection handler are created on the first call rather than when ExecutorHolder loads.
     */
    public static TaskThreadPool getPrimaryPool() {
        if (primaryPool == null) {
            primaryPool = PrimaryPoolHolder.primaryPool;
        }
        return primaryPool;
    }

    /**
     * Any exception raised while submitting is logged as a warning and swallowed, so the caller
     * cannot tell whether the task was accepted.
     */
    public static void executeOnPrimary(Runnable task) {
        try {
            getPrimaryPool().execute(task);
        } catch (Exception e) {
            Logger.warn($(0, 14, 4058), $(14, 28, 3723), e);
        }
    }

    /**
     * The ad SDK's and LocationHelper's name for executeOnPrimary.
     */
    public static void execute(Runnable task) {
        executeOnPrimary(task);
    }

    /**
     * Same submission and swallow-and-log behaviour as executeOnPrimary; only the logged tag and
     * message differ.
     */
    public static void executeOnPrimaryCatching(Runnable task) {
        try {
            getPrimaryPool().execute(task);
        } catch (Exception e) {
            Logger.warn($(28, 42, 5824), $(42, 55, 2229), e);
        }
    }

    /**
     * Also identical to executeOnPrimary apart from the strings it logs.
     */
    public static void executeOnPrimaryLogged(Runnable task) {
        try {
            getPrimaryPool().execute(task);
        } catch (Exception e) {
            Logger.warn($(83, 97, 3893), $(97, 110, 9194), e);
        }
    }

    /**
     * The first call initializes CpuPoolHolder, which reads the processor count at that moment.
     */
    public static TaskThreadPool getCpuPool() {
        if (cpuPool == null) {
            cpuPool = CpuPoolHolder.cpuPool;
        }
        return cpuPool;
    }

    public static void executeOnCpu(Runnable task) {
        try {
            getCpuPool().execute(task);
        } catch (Exception e) {
            Logger.warn($(55, 69, 4261), $(69, 83, 9474), e);
        }
    }

    public static TaskThreadPool getSerialPool() {
        if (serialPool == null) {
            serialPool = SerialPoolHolder.serialPool;
        }
        return serialPool;
    }

    /**
     * Unlike the other helpers, this one does not catch, so an exception from submission reaches
     * the caller.
     */
    public static void executeOnSerial(Runnable task) {
        getSerialPool().execute(task);
    }


    /**
     * Core 2, max 20, SynchronousQueue: nothing is buffered. Each submission either goes to an
     * idle thread or starts a new one, up to 20. Once 20 threads are busy the task is rejected,
     * and the handler below forwards it.
     */
    private static final class PrimaryPoolHolder {
        private static short[] $ = {2929, 2935, 2887, 2924, 2928, 2922, 2941, 2937, 2940};
        /**
         * Stays null until the first rejection and is assigned at most once, under the handler's
         * own monitor.
         */
        static TaskThreadPool fallbackPool = null;
        static final TaskThreadPool primaryPool = new TaskThreadPool.Builder()
                .setCorePoolSize(2)
                .setMaxPoolSize(20)
                .setKeepAliveMillis(3000)
                .setQueue(new SynchronousQueue<Runnable>())
                .setThreadName($(0, 9, 2840))
                .build();

        static {
            // rejected tasks go to a lazily created fallback pool
            primaryPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                private final short[] $ = {22326, 22320, 22272, 22333, 22334, 22332, 22324, 22314, 22319, 22272,
                        22315, 22327, 22317, 22330, 22334, 22331};

                private String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Locking on the single handler instance means concurrent rejections create
                    // only one fallback pool.
                    synchronized (this) {
                        if (fallbackPool == null) {
                            // Five threads over an unbounded LinkedBlockingQueue, so tasks that
                            // overflow the primary pool wait here instead of being dropped.
                            fallbackPool = new TaskThreadPool.Builder()
                                    .setCorePoolSize(5)
                                    .setMaxPoolSize(5)
                                    .setKeepAliveMillis(3000)
                                    .setQueue(new LinkedBlockingQueue<Runnable>())
                                    .setThreadName($(0, 16, 22367))
                                    .build();
                            // With core timeout allowed, all five fallback threads exit after 3
                            // seconds idle, so the pool holds no threads between bursts.
                            fallbackPool.allowCoreThreadTimeOut(true);
                        }
                    }
                    fallbackPool.execute(r);
                }
            });
        }

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    private static final class CpuPoolHolder {
        private static short[] $ = {3527, 3531, 3529, 3540, 3579, 3536, 3532, 3542, 3521, 3525, 3520};
        private static final int processors = Runtime.getRuntime().availableProcessors();
        /**
         * Clamps processors - 1 into 2..4. With 8 processors, min(7, 4) = 4; with 2 processors,
         * max(2, min(1, 4)) = 2.
         */
        private static final int coreSize = Math.max(2, Math.min(processors - 1, 4));
        /**
         * With 8 processors this gives 17; with 1 it gives 3.
         */
        private static final int maxSize = processors * 2 + 1;

        /**
         * No queue is set, so the builder's 128-slot LinkedBlockingQueue applies. Threads beyond
         * core start only once 128 tasks are waiting, and further overflow is discarded by the
         * pool's default policy.
         */
        static final TaskThreadPool cpuPool = new TaskThreadPool.Builder()
                .setCorePoolSize(coreSize)
                .setMaxPoolSize(maxSize)
                .setKeepAliveMillis(30 * 1000)
                .setThreadName($(0, 11, 3492))
                .build();

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    private static final class SerialPoolHolder {
        private static short[] $ = {10429, 10407, 10400, 10409, 10402, 10411, 10385, 10426, 10406, 10428, 10411, 10415,
                10410};
        /**
         * One thread over the builder's 128-slot queue: tasks run one at a time in submission
         * order. With the thread busy and 128 tasks waiting, a new task is silently discarded.
         */
        static final TaskThreadPool serialPool = new TaskThreadPool.Builder()
                .setCorePoolSize(1)
                .setMaxPoolSize(1)
                .setThreadName($(0, 13, 10446))
                .build();

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
