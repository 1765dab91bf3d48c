package com.ixtavio.cmn.biz.requeststatistic.storage;

/**
 * Told when the statistics store has finished a round; its Listener is told how one step ended.
 */
public interface StatisticCallback {

    void onSuccess();

    interface Listener {
        void onSuccess();

        void onFail();
    }
}
