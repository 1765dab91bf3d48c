/*
 * Runs repeating callbacks on one background looper thread that all instances share. scheduleTask
 * posts a task after a delay, and handleMessage asks the task for its next delay and re-posts it
 * while that delay is positive. release drops every pending post for this instance. The thread is
 * started lazily through the holder class.
 */
package com.ss.android.socialbase.downloader.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

public final class DelayedHandler implements Handler.Callback {

    /**
     * Volatile so that the null written by release is seen by threads that call scheduleTask. Each
     * method copies it to a local before the null check, so the handler cannot turn null between
     * the check and its use.
     */
    private volatile Handler handler;

    private static class LooperHolder {
        // Must be initialised before the static block that decodes the thread name.
        private static short[] encodedChars = {3880,3843,3867,3842,3840,3843,3853,3848,3899,3853,3864,3855,3844,3880,3843,3851};

        private static final Looper looper;
        static {
            HandlerThread thread = new HandlerThread(decode(0, 16, 3948));
            thread.start();
            looper = thread.getLooper();
        }

        // XOR-decodes the slice [start, end) of encodedChars.
        private static String decode(int start, int end, int secret) {
            char[] chars = new char[end - start];
            for(int i=0; i<end-start; i++) {
                chars[i] = (char)(encodedChars[start+i] ^ secret);
            }
            return new String(chars);
        }
    }

    /**
     * The first call loads LooperHolder, which starts the thread and blocks in getLooper until its
     * looper exists. Every later call returns that same looper.
     */
    public static Looper getLooper() {
        return LooperHolder.looper;
    }

    public DelayedHandler() {
        handler = new Handler(getLooper(), this);
    }

    /**
     * Does nothing after release. Only messages with what 0 are handled, so the task travels in
     * obj.
     */
    public void scheduleTask(DelayedTask task, long delay) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 0;
        message.obj = task;
        handler.sendMessageDelayed(message, delay);
    }

    public void release() {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // The field is cleared before pending messages are removed. A task already inside
        // handleMessage then finds it null when it tries to re-post, and the chain stops.
        this.handler = null;
        handler.removeCallbacksAndMessages(null);
    }

    // Runs the task and schedules it again as long as it returns a positive delay.
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    DelayedTask task = (DelayedTask) msg.obj;
                    // The only callback on the task is getDelay. A result of 0 or less ends the
                    // repetition, and a thrown exception is printed and also ends it.
                    long duration = task.getDelay();
                    if (duration > 0) {
                        scheduleTask(task, duration);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    public interface DelayedTask {
        long getDelay();
    }

}
