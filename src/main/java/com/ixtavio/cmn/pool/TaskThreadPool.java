/*
 * ThreadPoolExecutor subclass that wraps every submitted Runnable in a TaskWrapper. The wrapper
 * carries a TaskContext holding the pool's listener, its monitor and the default policy. The
 * context is built in a per-thread slot, filled with the task, handed to the wrapper and then
 * cleared, so each submission gets a fresh context. Instances come only from the nested Builder,
 * which supplies defaults for thread name, priority and queue.
 */
package com.ixtavio.cmn.pool;

import android.text.TextUtils;

import com.ixtavio.cmn.an.pool.callback.TaskListener;
import com.ixtavio.cmn.an.pool.callback.TaskMonitor;
import com.ixtavio.cmn.an.pool.callback.TaskPolicy;
import com.ixtavio.cmn.an.pool.core.PriorityThreadFactory;
import com.ixtavio.cmn.an.pool.core.TaskContext;
import com.ixtavio.cmn.an.pool.core.TaskWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool extends ThreadPoolExecutor {

    private TaskMonitor monitor;
    private TaskListener listener;
    /**
     * Holds a context for the submitting thread only for the duration of one execute call.
     */
    private ThreadLocal<TaskContext> taskContext = new ThreadLocal<TaskContext>();

    private TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                           TimeUnit unit, BlockingQueue<Runnable> workQueue,
                           int priority, String threadName, TaskListener listener, TaskMonitor monitor) {
        // Threads come from PriorityThreadFactory with the clamped priority. DiscardPolicy drops
        // rejected tasks silently unless a caller installs another handler.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, new PriorityThreadFactory(threadName, priority),
                new ThreadPoolExecutor.DiscardPolicy());
        this.listener = listener;
        this.monitor = monitor;
    }


    private synchronized void clearTaskContext() {
        taskContext.set(null);
    }

    /**
     * Returns the calling thread's context if one is present. Otherwise it creates one from the
     * pool's listener and monitor with TaskPolicy.DEFAULT and stores it in the slot.
     */
    private synchronized TaskContext getTaskContext() {
        TaskContext context = taskContext.get();
        if (context != null) {
            return context;
        }
        context = new TaskContext();
        context.listener = listener;
        context.monitor = monitor;
        context.policy = TaskPolicy.DEFAULT;
        taskContext.set(context);
        return context;
    }

    @Override
    public void execute(Runnable command) {
        TaskContext context = getTaskContext();
        context.task = command;
        super.execute(new TaskWrapper(context));
        // Clearing after submission leaves the wrapper just submitted with its own context object.
        // The next execute on this thread then builds a new one rather than overwriting that task
        // field.
        clearTaskContext();
    }

    public static class Builder {
        private static short[] $ = {3727, 3713, 3714, 3763, 3736, 3716, 3742, 3721, 3725, 3720, 1073, 1087, 1084, 1037,
                1062, 1082, 1056, 1079, 1075, 1078};
        /**
         * Defaults apply when the matching setter is not called: 3 core, 5 max, a 128-slot queue,
         * 60 s keep-alive and priority 5.
         */
        private int corePoolSize = 3;
        private int maxPoolSize = 5;
        private BlockingQueue<Runnable> queue;
        private int queueCapacity = 128;
        private int keepAliveMillis = 60 * 1000;

        /**
         * Default name from the string table; build substitutes another name if this ends up null
         * or empty.
         */
        private String threadName = $(0, 10, 3820);
        private int priority = 5;

        private TaskMonitor monitor;
        private TaskListener listener;

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        /**
         * Milliseconds; build passes the value with TimeUnit.MILLISECONDS.
         */
        public Builder setKeepAliveMillis(int keepAliveMillis) {
            this.keepAliveMillis = keepAliveMillis;
            return this;
        }


        public Builder setThreadName(String name) {
            this.threadName = name;
            return this;
        }


        /**
         * A queue set here is used as given and queueCapacity is ignored; for example, a
         * SynchronousQueue gives direct hand-off with no buffering.
         */
        public Builder setQueue(BlockingQueue<Runnable> queue) {
            this.queue = queue;
            return this;
        }

        public TaskThreadPool build() {
            // keep the priority within 1..10
            priority = Math.max(1, Math.min(10, priority));
            threadName = TextUtils.isEmpty(threadName) ? $(10, 20, 1106) : threadName;
            // Without a custom queue, each pool gets its own LinkedBlockingQueue bounded at
            // queueCapacity.
            if (queue == null) {
                queue = new LinkedBlockingQueue<Runnable>(queueCapacity);
            }
            return new TaskThreadPool(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS, queue, priority, threadName, listener, monitor);
        }

    }
}
