package com.oplus.log.core;

/**
 * A queued action of the log core.
 */
public class LogEntry {

    public enum Action {
        WRITE
    }

    /** Told of each record once it is in the file. */
    public interface Callback {
        void onWritten(LogRecord record);
    }

    public Action action;

    public LogRecord record;
}
