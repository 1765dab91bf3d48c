/*
 * Factory methods that each return a new executor whose threads are named by NamedThreadFactory
 * with a prefix from the string table. The four bounded ThreadPoolExecutors silently drop tasks
 * once full. The single, scheduled and serial variants come from Executors.
 */
package com.ixtavio.cmn.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂类<br/>
 * 提供默认线程池创建
 * 特点：<br/>
 * 1、通过{@link NamedThreadFactory}设置线程名称，以方便定位<br/>
 */
public final class ThreadPools {
    private static short[] $ = {439, 441, 442, 395, 442, 433, 416, 2695, 2697, 2698, 2747, 2701, 2699, 4156, 4146, 4145,
            4096, 4155, 4147, 5593, 5591, 5588, 5605, 5592, 5587, 5568, 3500, 3490, 3489, 3472, 3516, 3494, 3489, 3496,
            3491, 3498, 8343, 8345, 8346, 8363, 8327, 8343, 8348, 8337, 8336, 8321, 8344, 8337, 5758, 5744, 5747, 5698,
            5759, 5743};

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 创建默认线程池执行器
     */
    public static ExecutorService createDefaultExecutor() {
        // Starts up to 3 core threads, then queues 15 tasks, then adds threads up to 5. With 5
        // threads busy and 15 tasks waiting, the 21st task is discarded. Threads above 3 exit
        // after 60 s idle.
        return new ThreadPoolExecutor(3, 5, 60 ,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(15),
                new NamedThreadFactory($(0, 7, 468)), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 创建 默认IO线程池执行器
     */
    public static ExecutorService createIoExecutor() {
        return new ThreadPoolExecutor(3, 5, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20),
                new NamedThreadFactory($(7, 13, 2788)), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 创建 默认CPU线程池执行器
     */
    public static ExecutorService createCpuExecutor() {
        // Same pattern with 5 core, 10 max and 25 queue slots, so 35 tasks fit before any is
        // discarded.
        return new ThreadPoolExecutor(5, 10, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(25),
                new NamedThreadFactory($(13, 19, 4191)), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 创建 默认后台线程池执行器
     */
    public static ExecutorService createBackgroundExecutor() {
        return new ThreadPoolExecutor(3, 5, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(15),
                new NamedThreadFactory($(19, 26, 5562)), new ThreadPoolExecutor.DiscardPolicy());
    }

    public static ExecutorService createSingleExecutor() {
        // One thread over an unbounded queue: tasks run strictly in submission order and are not
        // rejected for lack of space.
        return Executors.newSingleThreadExecutor(new NamedThreadFactory($(26, 36, 3535)));
    }

    public static ScheduledExecutorService createScheduledExecutor() {
        // A single core thread, so scheduled tasks run one at a time.
        return Executors.newScheduledThreadPool(1, new NamedThreadFactory($(36, 48, 8436)));
    }

    /**
     * Same as createSingleExecutor except for the thread name prefix.
     */
    public static ExecutorService createSerialExecutor() {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory($(48, 54, 5661)));
    }

}
