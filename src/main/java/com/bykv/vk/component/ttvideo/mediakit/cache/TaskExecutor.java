/*
 * Runs background work on a shared thread pool while capping how many tasks submitted through
 * submit run at once at 64. submit wraps each Runnable in a QueuedTask and either hands it to the
 * pool, returning its Future, or appends it to pendingTasks and returns null. When a QueuedTask
 * finishes, normally or by throwing, onTaskFinished drops it from runningTasks and starts the
 * oldest pending task. Both deques are touched only under the class lock.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import com.bykv.vk.cache.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static short[] encoded = {9194, 9213, 9190, 9199, 9191, 9215, 9155, 9177, 9166, 9162, 9167, 9211, 9156, 9156, 9159, 2860, 2857, 2857, 2824, 2869, 2856, 2862, 2872, 2873, 2856, 2841, 2860, 2878, 2854, 2913, 2862, 2872, 2879, 2925, 2873, 2853, 2879, 2856, 2860, 2857, 2925, 2851, 2872, 2848, 2935};

    /**
     * Wrapper whose finally block reports completion, so a task that throws still frees its
     * running slot.
     */
    public static class QueuedTask implements Runnable {
        private Runnable task;

        public QueuedTask(Runnable runnable) {
            this.task = runnable;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                TaskExecutor.onTaskFinished(this);
            }
        }
    }

    /**
     * Volatile so the unsynchronized null check in getExecutor sees a fully built pool.
     */
    private static volatile ThreadPoolExecutor executor = null;
    /**
     * FIFO of tasks waiting for a slot; these tasks never get a Future back.
     */
    private static Deque<QueuedTask> pendingTasks = new ArrayDeque();
    /**
     * Tasks currently counted against the limit of 64.
     */
    private static Deque<QueuedTask> runningTasks = new ArrayDeque();

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * The static synchronized modifier and the inner block lock the same class monitor; a null
     * runnable returns null before anything else happens.
     */
    public static synchronized Future submit(Runnable runnable) {
        synchronized (TaskExecutor.class) {
            if (runnable == null) {
                return null;
            }
            if (executor == null) {
                getExecutor();
            }
            String str = decode(0, 15, 9131);
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(decode(15, 45, 2893));
            stringBuilder2.append(getPoolSize());
            LogUtils.logDebug(str, stringBuilder2.toString());
            QueuedTask queuedTask = new QueuedTask(runnable);
            // At most 64 tasks run at once; the rest wait until a running one finishes
            if (runningTasks.size() >= 64) {
                pendingTasks.add(queuedTask);
                return null;
            }
            runningTasks.add(queuedTask);
            Future submit = executor.submit(queuedTask);
            return submit;
        }
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    // Core size 0 with a SynchronousQueue means each task goes straight to an idle
                    // thread or a new one, and idle threads end after 60 seconds, so the limit in
                    // submit is what bounds the tasks it starts.
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
                }
            }
        }
        return executor;
    }

    public static int getPoolSize() {
        if (executor == null) {
            getExecutor();
        }
        return executor.getPoolSize();
    }

    private static synchronized void onTaskFinished(QueuedTask queuedTask) {
        synchronized (TaskExecutor.class) {
            // Removal uses equals, which QueuedTask leaves as identity, so only this wrapper is
            // removed.
            runningTasks.remove(queuedTask);
            scheduleNext();
        }
    }

    /**
     * Starts at most one pending task for each finished one, taking the head, which is the oldest
     * added; it runs through execute, so no Future is returned for it.
     */
    private static void scheduleNext() {
        if (pendingTasks.size() <= 0) {
            return;
        }
        Iterator it = pendingTasks.iterator();
        if (it.hasNext()) {
            QueuedTask queuedTask = (QueuedTask) it.next();
            it.remove();
            runningTasks.add(queuedTask);
            executor.execute(queuedTask);
        }
    }
}
