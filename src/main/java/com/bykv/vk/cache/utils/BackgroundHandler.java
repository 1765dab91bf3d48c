/*
 * Provides one shared background Handler bound to a HandlerThread's looper. The thread is created
 * eagerly in the static initializer, and getHandler creates a new one if that thread has died.
 * Both fields are volatile and are replaced under the class lock, so callers keep reusing one
 * looper until it stops.
 */
package com.bykv.vk.cache.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    /**
     * Character table read by decode: each output char is one entry XORed with the key, over the
     * index range from start up to end minus one.
     */
    private static short[] encodedChars = {11824, 11824, 11803, 11828, 11813, 11818, 11811, 11816, 11809, 11803, 11824, 11820, 11830, 11809, 11813, 11808, 11803, 11821, 11819, 11803, 11820, 11813, 11818, 11808, 11816, 11809, 11830, 441, 441, 402, 445, 428, 419, 426, 417, 424, 402, 441, 421, 447, 424, 428, 425, 402, 420, 418, 402, 421, 428, 419, 425, 417, 424, 447};

    private static volatile HandlerThread handlerThread;
    private static volatile Handler handler;

    public static Handler getHandler() {
        // Double-checked: the unlocked test avoids locking while the thread is alive, and the
        // locked retest stops two callers from each starting a replacement thread.
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (BackgroundHandler.class) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    HandlerThread thread = new HandlerThread(BackgroundHandler.decode(27, 54, 461));
                    thread.start();
                    // handler is written before handlerThread, so a caller that reads the new live
                    // handlerThread also sees the handler that matches it.
                    handler = new Handler(thread.getLooper());
                    handlerThread = thread;
                }
            }
        }
        return handler;
    }

    static {
        handlerThread = new HandlerThread(BackgroundHandler.decode(0, 27, 11844));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (BackgroundHandler.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
}
