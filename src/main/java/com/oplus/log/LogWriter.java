package com.oplus.log;

import android.util.Log;

import com.oplus.log.storage.LogStorage;

/**
 * The app's logger: writes each line at its level to the log storage (and logcat when asked),
 * flushing the file every flushInterval writes.
 */
public class LogWriter implements LogCallback {

    private final LogStorage storage;

    private int flushInterval = 1;

    private int maxAge = 7;

    private int pending = 0;

    public LogWriter(LogStorage storage) {
        this.storage = storage;
    }

    public void setFlushInterval(int flushInterval) {
        this.flushInterval = Math.max(1, flushInterval);
    }

    /** Log files older than this many days are deleted. */
    public void setMaxAge(int days) {
        this.maxAge = days;
        if (storage != null) {
            storage.deleteOlderThan(days);
        }
    }

    private synchronized void write(String tag, String msg, int level, boolean console) {
        if (console) {
            Log.println(level + 1, String.valueOf(tag), String.valueOf(msg));
        }
        if (storage == null) {
            return;
        }
        storage.write(tag, msg, (byte) level);
        if (++pending >= flushInterval) {
            pending = 0;
            storage.flush();
        }
    }

    @Override
    public void verbose(String tag, String msg, boolean console) {
        write(tag, msg, 1, console);
    }

    @Override
    public void debug(String tag, String msg, boolean console) {
        write(tag, msg, 2, console);
    }

    @Override
    public void info(String tag, String msg, boolean console) {
        write(tag, msg, 3, console);
    }

    @Override
    public void warn(String tag, String msg, boolean console) {
        write(tag, msg, 4, console);
    }

    @Override
    public void error(String tag, String msg, boolean console) {
        write(tag, msg, 5, console);
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, false);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, false);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, false);
    }

    @Override
    public void log(String tag, String msg) {
        info(tag, msg, false);
    }
}
