package com.ixtavio.mobad.ad.slot;

import com.ixtavio.mobad.service.report.StatisticReporter;

/**
 * The record of one mediated load: the request, each strategy key's result and the outcome, sent
 * as one statistics event when the load ends.
 */
public class LoadTracker extends BaseReporter {

    public LoadTracker(String placementId, long timeoutMs) {
        super(placementId, timeoutMs);
    }

    public void setAdSpaceId(String adSpaceId) {
        setRequestId(adSpaceId);
    }

    public void markStart() {
        reportStart();
    }

    public void recordResult(int key, int code) {
        reportCode(key, code);
    }

    public void recordSuccess(int key) {
        reportCode(key, 0);
        reportEnd();
        endWithCode(0);
    }

    public void reportFailure(int code) {
        handleError(code);
    }

    public void reportRejected(int code) {
        finishWithCode(code);
    }

    @Override
    protected void onReport(String slotId, long timeoutMs, String requestId, int code, long cost, String params) {
        StatisticReporter.getInstance().reportWithExtra(slotId, String.valueOf(timeoutMs), requestId, code, cost, params);
    }

    @Override
    protected void onReportEnd(String slotId, long timeoutMs, String requestId, int code, long cost, String params) {
        StatisticReporter.getInstance().reportWithExtra(slotId, String.valueOf(timeoutMs), requestId, code, cost, params);
    }
}
