/*
 * Runs tasks on a shared cached thread pool while limiting how many of them this class lets run at
 * once. submit starts a task directly while fewer than five are running and otherwise puts it in a
 * queue. Each task is wrapped in TrackedRunnable; when it ends, it is removed from runningTasks
 * and the oldest waiting task is started. Both deques are guarded by the class lock, which submit
 * and onTaskFinished hold.
 */
package com.bykv.vk.component.ttvideo.utils;

import com.bykv.vk.cache.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static short[] encodedChars =  {6116, 6081, 6110, 6093, 6140, 6080, 6106, 6093, 6089, 6092, 6136, 6087, 6087, 6084, 493, 488, 488, 457, 500, 489, 495, 505, 504, 489, 472, 493, 511, 487, 416, 495, 505, 510, 428, 504, 484, 510, 489, 493, 488, 428, 482, 505, 481, 438};
    /**
     * volatile so that the double-checked creation in getExecutor publishes a fully built pool.
     */
    private static volatile ThreadPoolExecutor executor;
    /**
     * FIFO of tasks accepted while five were already running; these tasks get no Future.
     */
    private static Deque<TaskExecutor.TrackedRunnable> waitingTasks = new ArrayDeque();
    private static Deque<TaskExecutor.TrackedRunnable> runningTasks = new ArrayDeque();
    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    /**
     * Returns null both for a null task and for a task that had to wait, so a null result does not
     * mean rejection. Example: seven submits in a row start five tasks and queue two.
     */
    public static synchronized Future submit(Runnable task) {
        if (task == null) {
            return null;
        } else {
            if (executor == null) {
                getExecutor();
            }

            LogUtils.logDebug(decode(0, 14, 6056), decode(14, 44, 396) + getPoolSize());
            TaskExecutor.TrackedRunnable trackedTask = new TaskExecutor.TrackedRunnable(task);
            if (runningTasks.size() >= 5) {
                waitingTasks.add(trackedTask);
                return null;
            } else {
                runningTasks.add(trackedTask);
                return executor.submit(trackedTask);
            }
        }
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized(TaskExecutor.class) {
                if (executor == null) {
                    // The pool has no core threads, no upper bound and a SynchronousQueue, so each
                    // hand-off reuses an idle thread or starts a new one, and idle threads end
                    // after 60 seconds. The five-task limit is therefore kept by runningTasks, not
                    // by the pool.
                    executor = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue());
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

    private static synchronized void onTaskFinished(TaskExecutor.TrackedRunnable task) {
        runningTasks.remove(task);
        scheduleNext();
    }

    /**
     * Must be called with the class lock held. It starts at most one waiting task, so each
     * finished task is replaced by one waiting task and the running count never goes above five.
     */
    private static void scheduleNext() {
        if (waitingTasks.size() > 0) {
            Iterator iterator = waitingTasks.iterator();
            if (iterator.hasNext()) {
                TaskExecutor.TrackedRunnable task = (TaskExecutor.TrackedRunnable)iterator.next();
                iterator.remove();
                runningTasks.add(task);
                executor.execute(task);
            }
        }

    }

    public static class TrackedRunnable implements Runnable {
        private Runnable task;

        public TrackedRunnable(Runnable task) {
            this.task = task;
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
}
