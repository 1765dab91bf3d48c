/*
 * Singleton uncaught-exception handler. It logs the failing thread's description and the throwable
 * as an error, then passes the same pair on to a previous handler when one is held.
 */
package com.ixtavio.cmn.threads;

import com.ixtavio.cmn.an.log.Logger;

/**
 * 未捕捉异常处理器
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static short[] $ = {-31256, -31244, -31250, -31239, -31235, -31240, -31327, -29631, -29606, -29629, -29629,
            -31648, -31652, -31674, -31663, -31659, -31664, -31625, -31674, -31659, -31673, -31652, -31620, -31659,
            -31654, -31664, -31656, -31663, -31674};
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Uses a fixed label when thread is null; otherwise Thread.toString supplies the name,
        // priority and group.
        String threadName = $(7, 11, -29649);
        if (thread != null) {
            threadName = thread.toString();
        }
        // The logged message is a fixed prefix followed by that label.
        String stackTrace = $(0, 7, -31332) + threadName;
        Logger.error($(11, 29, -31692), stackTrace, ex);

        // While previousHandler is null, logging is the only handling the exception gets.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
