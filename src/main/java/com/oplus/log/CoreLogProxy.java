/*
 * Adapts the LogProxy interface onto CoreLogger. initialize creates and starts the logger, and in
 * debug mode attaches an observer that prints engine events to logcat. write builds a timestamped
 * LogRecord carrying the caller's thread, queues it on the engine and wakes the worker. flush asks
 * the worker to flush when a log path is set. initialize must run first, and every method swallows
 * its exceptions, printing stack traces only in debug mode.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.core.CoreConfig;
import com.oplus.log.core.CoreLogger;
import com.oplus.log.core.LogEngine;
import com.oplus.log.core.LogEntry;
import com.oplus.log.core.LogObserver;
import com.oplus.log.core.LogRecord;

public final class CoreLogProxy implements LogProxy {
    /**
     * Holds the two error-message texts thrown when the engine is missing.
     */
    private static short[] encoded = {6387, 6351, 6342, 6338, 6352, 6342, 6275, 6346, 6349, 6346, 6359, 6346, 6338, 6351, 6346, 6361, 6342, 6275, 6383, 6348, 6340, 6338, 6349, 6275, 6341, 6346, 6353, 6352, 6359, 7720, 7700, 7709, 7705, 7691, 7709, 7768, 7697, 7702, 7697, 7692, 7697, 7705, 7700, 7697, 7682, 7709, 7768, 7732, 7703, 7711, 7705, 7702, 7768, 7710, 7697, 7690, 7691, 7692};
    /**
     * Stays null until initialize. Earlier calls throw NullPointerException, which is caught
     * silently.
     */
    private CoreLogger coreLogger = null;

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * The observer is attached only if debug mode is already on when this runs; turning it on
     * later adds nothing. Throwable is caught, so errors during startup are swallowed as well.
     */
    @Override
    public final void initialize(CoreConfig coreConfig) {
        try {
            this.coreLogger = new CoreLogger();
            this.coreLogger.start(coreConfig);
            if (LogManager.isDebugMode()) {
                this.coreLogger.setObserver(new LogObserver() {
                    private static short[] encoded = {8627, 8624, 8632, 8638, 8625, 8591, 8621, 8624, 8619, 8624, 8636, 8624, 8627, 8588, 8619, 8638, 8619, 8618, 8620, 8677, 8703, 9872, 5635, 5633, 5666, 5674, 5658, 5695, 5668, 5689, 5672, 5695};

                    private static String decode(int i, int i2, int i3) {
                        char[] cArr = new char[i2 - i];
                        for (int i4 = 0; i4 < i2 - i; i4++) {
                            cArr[i4] = (char) (encoded[i + i4] ^ i3);
                        }
                        return new String(cArr);
                    }

                    @Override
                    public final void onLog(String event, int code) {
                        // Builds a fixed prefix, the event, a one-character separator and the
                        // code, then logs it at info level under a fixed tag.
                        StringBuilder sb = new StringBuilder(decode(0, 21, 8671));
                        sb.append(event);
                        sb.append(decode(21, 22, 9916));
                        sb.append(code);
                        Log.i(decode(22, 32, 5709), sb.toString());
                    }
                });
            }
        } catch (Throwable th) {
            if (LogManager.isDebugMode()) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Null or empty messages are dropped. The thread name and id are captured here on the calling
     * thread, before the entry is handed to the worker. Without an engine it throws a
     * RuntimeException, which the catch below swallows.
     */
    @Override
    public final void write(String tag, String msg, byte level, int flag) {
        try {
            CoreLogger coreLogger = this.coreLogger;
            if (coreLogger.engine == null) {
                throw new RuntimeException(decode(29, 58, 7800));
            }
            LogEngine engine = coreLogger.engine;
            if (!TextUtils.isEmpty(msg)) {
                LogEntry entry = new LogEntry();
                entry.action = LogEntry.Action.WRITE;
                LogRecord record = new LogRecord();
                String name = Thread.currentThread().getName();
                long id = Thread.currentThread().getId();
                record.tag = tag;
                record.message = msg;
                record.level = level;
                record.timestamp = System.currentTimeMillis();
                record.flag = flag;
                record.threadId = id;
                record.threadName = name;
                entry.record = record;
                // Entries are dropped once the queue is full.
                if (engine.queue.size() < engine.maxQueueSize) {
                    engine.queue.add(entry);
                    // With no worker the entry is still queued, but no wake-up is sent.
                    if (engine.worker != null) {
                        engine.worker.notifyWork();
                    }
                }
            }
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before initialize, the listener is lost, because the resulting NullPointerException
     * is caught.
     */
    @Override
    public final void setListener(LogEntry.Callback callback) {
        try {
            this.coreLogger.setListener(callback);
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the engine has a non-empty path and a worker. A missing engine raises an
     * exception that is swallowed like the others.
     */
    @Override
    public final void flush() {
        try {
            CoreLogger coreLogger = this.coreLogger;
            if (coreLogger.engine == null) {
                throw new RuntimeException(decode(0, 29, 6307));
            }
            LogEngine engine = coreLogger.engine;
            if (!TextUtils.isEmpty(engine.path) && engine.worker != null) {
                engine.worker.flush();
            }
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
