package com.ixtavio.cmn.biz.requeststatistic.storage;

/**
 * One stored request statistic: its row id, the event as JSON text and when it was made.
 */
public class RequestRecord {
    public long id;
    public final String data;
    public final long time;

    public RequestRecord(long id, String data, long time) {
        this.id = id;
        this.data = data;
        this.time = time;
    }
}
