/*
 * Times one ad's flow from construction using SystemClock.elapsedRealtime, which keeps counting
 * during deep sleep, and collects step values in a ReportParams. Both report methods send the
 * elapsed milliseconds, ad id, ad type, success flag and the IdProvider-encoded parameter string
 * through AdStatReporter.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.device.IdProvider;
import com.ixtavio.mobad.cmn.report.AdStatReporter;

/**
 * @Desc 耗时及相关参数的统计上报
 */
public class ReportTimer2 {
    private static short[] $ = {4404, 7576, 817, 401};
    private String adId;
    private String adType;
    /**
     * 创建时记录的开始时间
     */
    private long startTime;
    private ReportParams params;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public ReportTimer2(String adId, String adType) {
        this.adId = adId;
        this.adType = adType;
        startTime = SystemClock.elapsedRealtime();
        params = new ReportParams();
    }

    /**
     * Each step appends a new key/value pair, so calling it again adds a duplicate rather than
     * replacing the value.
     */
    public void recordStep(int code) {
        params.appendParam($(0, 1, 4357), code);
    }

    /**
     * Params are not cleared and the start time is not reset, so a later report carries every step
     * so far and a longer elapsed time.
     */
    public void reportWithCode(Context context, int code, String reason, boolean suc) {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        AdStatReporter.reportTimedEventWithTag(context, adId, adType, code, elapsed, suc, IdProvider.encode(params.build()));
    }

    public void reportWithName(Context context, String name, boolean suc) {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        AdStatReporter.reportNamedEvent(context, adId, name, adType, elapsed, suc, IdProvider.encode(params.build()));
    }

    public void recordStepOne(int one) {
        params.appendParam($(1, 2, 7594), one);
    }

    public void recordStepTwo(int two) {
        params.appendParam($(2, 3, 770), two);
    }

    public void recordStepThree(int three) {
        params.appendParam($(3, 4, 421), three);
    }
}
