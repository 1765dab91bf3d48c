package com.ixtavio.cmn.biz.requeststatistic.storage;

/**
 * Uploads the stored statistics that are due (see RequestStatisticManager2.queryAndUpload).
 */
final class ReportTask implements Runnable {

    private final RequestStatisticManager2 manager;
    private final StatisticCallback.Listener listener;

    ReportTask(RequestStatisticManager2 manager, StatisticCallback.Listener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        RequestStatisticManager2.queryAndUpload(manager, listener);
    }
}
