/*
 * Receives the outcome of one upload of a record batch and passes it on to the optional listener.
 * On success it deletes the uploaded records. On wifi it then calls queryAndUpload again for the
 * next batch of stored rows, so uploads continue until a query finds none; off wifi it reports
 * success at once. On failure the records stay stored and no delete happens.
 */
package com.ixtavio.cmn.biz.requeststatistic.storage;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.biz.requeststatistic.RequestStatisticListener;

import java.util.List;

final class UploadCallback implements RequestStatisticListener.Callback {

    private static short[] encoded = {20894, 20873, 20892, 20867, 20894, 20888, 20940, 20879, 20877, 20879, 20868, 20873, 20940, 20874, 20877, 20869, 20864, 25280, 25303, 25282, 25309, 25280, 25286, 25234, 25297, 25299, 25297, 25306, 25303, 25234, 25281, 25287, 25297, 25297, 25303, 25281, 25281};

    // Decodes encoded[start, end) with the given XOR key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    final StatisticCallback.Listener listener;
    /**
     * All queried records of the batch, including rows whose data failed to parse and was not
     * sent.
     */
    final List records;
    final RequestStatisticManager2 manager;

    UploadCallback(RequestStatisticManager2 requestStatisticManager, List list, StatisticCallback.Listener listener) {
        this.manager = requestStatisticManager;
        this.records = list;
        this.listener = listener;
    }

    @Override
    // com.ixtavio.cmn.biz.requeststatistic.RequestStatisticListener.Callback
    final public void onFail() {
        Logger.debug(RequestStatisticManager2.TAG, decode(0, 17, 20972));
        if (listener != null) {
            listener.onFail();
        }
    }

    @Override
    // com.ixtavio.cmn.biz.requeststatistic.RequestStatisticListener.Callback
    final public void onSuccess() {
        Logger.debug(RequestStatisticManager2.TAG, decode(17, 37, 25266));
        // A failed delete reports onFail and ends the chain, so the same rows may be queried and
        // uploaded again later.
        if (!this.manager.deleteRecords(this.records)) {
            if (this.listener != null) {
                this.listener.onFail();
            }
            return;
        }
        // On wifi, keep uploading the next batch
        if (this.manager.isWifi(this.manager)) {
            // The listener is passed on, so only the last pass reports to it; queryAndUpload runs
            // synchronously on the thread delivering this callback.
            this.manager.queryAndUpload(manager, listener);
            return;
        }
        if (this.listener != null) {
            this.listener.onSuccess();
        }
    }
}
