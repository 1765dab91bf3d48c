/*
 * Sends a load's events to AdStatReporter. Each event carries the time since this timer was
 * created, the query from buildQuery and the step digest collected by StepTimer.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.mobad.cmn.report.AdStatReporter;

public class ReportTimer extends StepTimer {
    private static short[] ENCODED = {3112, 5727};

    private long startTime;
    private String posId;
    private String token;
    private boolean reportEnabled;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * startTime is fixed here and never reset, so every report measures from construction, not
     * from the previous report or step.
     */
    public ReportTimer(String posId, String token, boolean reportEnabled) {
        this.posId = posId;
        this.token = token;
        this.reportEnabled = reportEnabled;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Exposure and click each send a one-character event name through the named-event call, while
     * reportWithCode sends a numeric code through a separate call.
     */
    public void reportExposure(Context context) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        AdStatReporter.reportNamedEventWithTags(context, posId, token, decode(0, 1, 3102), buildQuery(), duration, digest(), reportEnabled);
    }

    public void reportWithCode(Context context, int reportCode) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        AdStatReporter.reportStringEventWithFlag(context, posId, token, reportCode, buildQuery(), duration, digest(), reportEnabled);
    }

    public void reportClick(Context context) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        AdStatReporter.reportNamedEventWithTags(context, posId, token, decode(1, 2, 5742), buildQuery(), duration, digest(), reportEnabled);
    }
}
