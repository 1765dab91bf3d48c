package com.ixtavio.cmn.biz.monitor.report;

/**
 * A monitor URL waiting to be sent again: its id, the URL and when it first failed.
 */
public class ReportRecord {

    public final String id;
    public final String url;
    public final long timestamp;

    public ReportRecord(String id, String url, long timestamp) {
        this.id = id;
        this.url = url;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReportRecord)) {
            return false;
        }
        ReportRecord record = (ReportRecord) other;
        return id == null ? record.id == null : id.equals(record.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
