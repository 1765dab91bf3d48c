package app.metrics;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The engine's single background thread: tasks run one after another, in order.
 */
public class TaskExecutor {

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app-metrics");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void submit(Task task) {
        executor.execute(task);
    }

    public static void schedule(Task task, int delayMillis) {
        executor.schedule(task, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
