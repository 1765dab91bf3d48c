package com.oplus.log.core;

/**
 * One line to write.
 */
public class LogRecord {

    public String tag;

    public String message;

    public byte level;

    public long timestamp;

    public int flag;

    public long threadId;

    public String threadName;
}
