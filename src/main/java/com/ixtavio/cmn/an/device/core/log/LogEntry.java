package com.ixtavio.cmn.an.device.core.log;

/**
 * One log line as the trace writer formats it: level 1..5, time, thread, tag, and the message
 * (type 2: an Object[] of parts) with an optional throwable.
 */
public class LogEntry {
    public int level;
    public long time;
    public String thread;
    public String tag;
    public int type;
    public Object message;
    public Throwable throwable;
}
