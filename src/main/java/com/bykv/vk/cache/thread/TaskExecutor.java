package com.bykv.vk.cache.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared pool: a bounded pool that runs queued tasks by priority, each on a thread named
 * after its task.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static volatile ThreadPoolExecutor executor;
    private static volatile ScheduledExecutorService scheduler;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(11, (a, b) -> Integer.compare(priority(b), priority(a))),
                            runnable -> {
                                Thread thread = new Thread(runnable, "bykv-" + COUNT.incrementAndGet());
                                thread.setDaemon(true);
                                return thread;
                            });
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }

    private static int priority(Runnable runnable) {
        if (runnable instanceof Named) {
            return ((Named) runnable).task.getPriority();
        }
        if (runnable instanceof ResultTask) {
            return ((ResultTask<?>) runnable).getPriority();
        }
        return 5;
    }

    /** Wraps a task so its thread carries the task's name while it runs. */
    private static final class Named implements Runnable {
        final NamedTask task;

        Named(NamedTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            String old = thread.getName();
            if (task.getName() != null) {
                thread.setName(task.getName());
            }
            try {
                task.run();
            } finally {
                thread.setName(old);
            }
        }
    }

    public static void execute(NamedTask task) {
        if (task != null) {
            getExecutor().execute(new Named(task));
        }
    }

    /** The second argument names the caller's queue; all queues share this one pool. */
    public static void execute(NamedTask task, int queue) {
        execute(task);
    }

    public static void executeWithPriority(NamedTask task, int queue) {
        executeWithPriority(task);
    }

    public static Future<?> submit(NamedTask task, int queue) {
        return submit(task);
    }

    /** Runs the task at once on its own thread, ahead of the queue. */
    public static void executeWithPriority(NamedTask task) {
        if (task != null) {
            Thread thread = new Thread(new Named(task), "bykv-high-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static Future<?> submit(NamedTask task) {
        return task == null ? null : getExecutor().submit(new Named(task));
    }

    /** Runs the task on the single background scheduler, away from the request pool. */
    public static void schedule(NamedTask task) {
        if (task == null) {
            return;
        }
        if (scheduler == null) {
            synchronized (TaskExecutor.class) {
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
                        Thread thread = new Thread(runnable, "bykv-schedule");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
        scheduler.execute(new Named(task));
    }
}
