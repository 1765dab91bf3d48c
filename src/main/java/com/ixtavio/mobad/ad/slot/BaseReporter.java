/*
 * Gathers event codes for one ad request and hands them, with the elapsed time, to subclass hooks.
 * setRequestId records the start time, and reportStart, reportCode and reportEnd append type and
 * code pairs to a ParamBuilder. finishWithCode or endWithCode passes the slot, timeout, request
 * id, final code, cost and built params to onReport or onReportEnd, then clears the request id and
 * starts a new builder. handleError ends the request through endWithCode for every code except
 * 1035.
 */
package com.ixtavio.mobad.ad.slot;

import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.service.cache.AdCacheManager;
import com.ixtavio.mobad.service.report.ParamBuilder;

public abstract class BaseReporter {
    private static short[] encoded = { 5628, 6357, 6352, 6352, 6361, 6363, 6365, 6352, 6300, 6365, 6348, 6348, 6361, 6354, 6360, 6300, 6350, 6361, 6348, 6355, 6350, 6344, 3418 };
    private long timeoutMs;
    private String slotId;
    private String requestId;
    private ParamBuilder reporter;
    /**
     * Set only by setRequestId. If that was never called, startTime stays 0 and the cost equals
     * the whole elapsedRealtime since boot.
     */
    private volatile long startTime;

    // XOR-decodes a slice of the encoded table
    private static String decode(final int off, final int limit, final int seed) {
        final char[] buf = new char[limit - off];
        for (int i = 0; i < limit - off; ++i) {
            final int n = i;
            buf[n] = (char)(BaseReporter.encoded[off + i] ^ seed);
        }
        return new String(buf);
    }

    public BaseReporter(final String slotId, final long timeoutMs) {
        this.slotId = slotId;
        this.timeoutMs = timeoutMs;
        this.reporter = new ParamBuilder();
        this.timeoutMs = timeoutMs;
    }

    public void reportStart() {
        this.reportEvent(decode(0, 1, 5512), 0);
    }

    public void finishWithCode(final int errorCode) {
        // Cost is the number of milliseconds since setRequestId. For example, a start of 5000 and
        // a current time of 5350 give 350.
        this.onReport(this.slotId, this.timeoutMs, this.requestId, errorCode, SystemClock.elapsedRealtime() - this.startTime, this.reporter.build());
        // Both fields are reset so that events from the next request do not mix with this one.
        this.requestId = null;
        this.reporter = new ParamBuilder();
    }

    public void reportCode(final int type, final int errorCode) {
        this.reportEvent(String.valueOf(type), errorCode);
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
        this.startTime = SystemClock.elapsedRealtime();
    }

    protected final void reportEvent(final String type, final int errorCode) {
        // Once the built text reaches 1024 characters, new events are logged and dropped, and the
        // events already stored are kept.
        if (this.reporter.length() >= 1024) {
            Logger.debug("", decode(1, 22, 6332));
            return;
        }
        this.reporter.appendParam(type, String.valueOf(errorCode));
    }

    protected abstract void onReport(final String slotId, final long timeoutMs, final String requestId, final int code, final long cost, final String params);

    public void reportEnd() {
        this.reportEvent(decode(22, 23, 3374), 1);
    }

    public void endWithCode(final int errorCode) {
        this.onReportEnd(this.slotId, this.timeoutMs, this.requestId, errorCode, SystemClock.elapsedRealtime() - this.startTime, this.reporter.build());
        this.requestId = null;
        this.reporter = new ParamBuilder();
    }

    protected abstract void onReportEnd(final String slotId, final long timeoutMs, final String requestId, final int code, final long cost, final String params);

    public void handleError(final int errorCode) {
        // Code 1035 removes the slot's cached ad and discards the collected events without calling
        // either report hook.
        if (errorCode == 1035) {
            AdCacheManager.getInstance().remove(this.slotId);
            this.reporter = new ParamBuilder();
            return;
        }
        this.endWithCode(errorCode);
    }
}
