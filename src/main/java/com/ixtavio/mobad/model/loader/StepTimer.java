/*
 * Records how long each stage of a load takes by appending, under a one-character key per stage,
 * the milliseconds since the previous mark, and renders those entries through digest.
 */
package com.ixtavio.mobad.model.loader;

import android.os.SystemClock;

import com.ixtavio.cmn.util.ParamsTool;

/**
 * 逐步计时工具. 内部使用ReportParams拼接字符串描述.
 */
public class StepTimer extends ReportCollector {
    private static short[] ENCODED = {2714, 4372, 8359, 339, 3362};
    private ReportParams log = new ReportParams();
    /**
     * Starts at construction, so the first mark measures from object creation, and each mark then
     * moves it forward on the elapsedRealtime clock.
     */
    private long lastElapsed = SystemClock.elapsedRealtime();

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Example: created at 1000 ms, markStart at 1250 appends 250 and sets lastElapsed to 1250, and
     * markSent at 1400 then appends 150.
     */
    public StepTimer markStart() {
        long ts = SystemClock.elapsedRealtime();
        long delta = ts - lastElapsed;
        lastElapsed = ts;
        log.appendParam(decode(0, 1, 2731), String.valueOf(delta));
        return this;
    }

    public StepTimer markSent() {
        long ts = SystemClock.elapsedRealtime();
        long delta = ts - lastElapsed;
        lastElapsed = ts;
        log.appendParam(decode(1, 2, 4390), String.valueOf(delta));
        return this;
    }

    public StepTimer markReceived() {
        long ts = SystemClock.elapsedRealtime();
        long delta = ts - lastElapsed;
        lastElapsed = ts;
        log.appendParam(decode(2, 3, 8340), String.valueOf(delta));
        return this;
    }

    public StepTimer markParsed() {
        long ts = SystemClock.elapsedRealtime();
        long delta = ts - lastElapsed;
        lastElapsed = ts;
        log.appendParam(decode(3, 4, 359), String.valueOf(delta));
        return this;
    }

    public StepTimer markDone() {
        long ts = SystemClock.elapsedRealtime();
        long delta = ts - lastElapsed;
        lastElapsed = ts;
        log.appendParam(decode(4, 5, 3351), String.valueOf(delta));
        return this;
    }

    /**
     * Formats what ReportParams has built from the marks so far through ParamsTool; ReportTimer
     * calls it on each report.
     */
    protected String digest() {
        return ParamsTool.format(log.build());
    }
}
