/*
 * A one-shot wrapper that posts a stored runnable to the main-thread Handler, with a priority
 * copied from a TaskManager.Task. postDelayed records the runnable and a deadline in elapsed
 * realtime. run executes the runnable only once that deadline has passed, then clears it.
 * clearDeadline turns a queued run into a no-op. cancel removes the queued callback but leaves the
 * runnable stored.
 */
package com.ixtavio.mobad.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;

public class DelayedTask implements Runnable {

    // 编码后的内置字符串
    private static short[] encoded = {2605, 2576, 2580, 2588, 2582, 2572, 2573, 2618, 2582, 2583, 2573, 2571, 2582,
            2581, 2581, 2588, 2571, 7113, 7118, 7131, 7112, 7118, 7066, 7128, 7119, 7118, 7066, 7123, 7113, 7066, 7112,
            7119, 7124, 7124, 7123, 7124, 7133};

    /**
     * All instances share this handler, so stored runnables execute on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Long.MAX_VALUE means no deadline. volatile makes writes from other threads visible to run.
     */
    private volatile long deadline = Long.MAX_VALUE;
    private int priority;
    private Runnable task;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public DelayedTask(TaskManager.Task taskInfo) {
        this.priority = taskInfo.getPriority();
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // While a runnable is stored, later posts are logged and dropped, and the first deadline
        // stands.
        if (task != null) {
            Logger.debug(decode(0, 17, 2681), decode(17, 37, 7098));
            return;
        }
        task = runnable;
        // A negative delay is clamped to 0: postDelayed(r, -50) at elapsed 1000 sets the deadline
        // to 1000 and posts at once.
        long delay = Math.max(0, delayMillis);
        deadline = SystemClock.elapsedRealtime() + delay;
        handler.postDelayed(this, delay);
    }

    public boolean isPending() {
        return task != null;
    }

    public int getPriority() {
        return priority;
    }

    public void clearDeadline() {
        deadline = Long.MAX_VALUE;
    }

    /**
     * The runnable stays stored, so isPending remains true and later posts are rejected.
     */
    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // After clearDeadline, elapsed time is always below MAX_VALUE, so the stored runnable is
        // kept and never runs.
        if (SystemClock.elapsedRealtime() < deadline) {
            // 截止时间已被清除或尚未到达
            return;
        }
        if (task != null) {
            task.run();
            // Cleared only after a normal return; if the runnable throws, it stays stored.
            task = null;
        }
    }
}
