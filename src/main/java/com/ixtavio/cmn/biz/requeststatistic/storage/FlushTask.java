/*
 * Moves every record waiting in the manager's pending queue into the database as one batch, then
 * reports the outcome to the optional listener. The drain and the insert run under the write lock,
 * so they cannot run alongside queries that hold the read lock. The listener is called only after
 * the lock is released.
 */
package com.ixtavio.cmn.biz.requeststatistic.storage;

import com.ixtavio.cmn.an.log.Logger;

import java.util.LinkedList;
import java.util.List;

final class FlushTask implements Runnable {
    private static short[] encoded = {-23145, -23150, -23159, -23148, -23163, -23104, -23165, -23167, -23165, -23160, -23163, -23104, -23149, -23159, -23142, -23163, -23078, -23606, -23601, -23596, -23607, -23592, -23651, -23589, -23588, -23596, -23599};

    // Decodes encoded[start, end) with the given XOR key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    final StatisticCallback.Listener listener;
    final RequestStatisticManager2 manager;

    FlushTask(RequestStatisticManager2 requestStatisticManager, StatisticCallback.Listener listener) {
        this.manager = requestStatisticManager;
        this.listener = listener;
    }

    @Override
    final public void run() {
        manager.lock.writeLock().lock();
        try {
            List<RequestRecord> list = new LinkedList<RequestRecord>();
            // poll does not block and returns null once the queue is empty; records offered by
            // other threads during the loop join this batch.
            RequestRecord poll = manager.pendingRecords.poll();
            while (poll != null) {
                list.add(poll);
                poll = manager.pendingRecords.poll();
            }

            // insertRecords returns at once for an empty list; if it throws, the drained records
            // are not put back in the queue.
            manager.dbHelper.insertRecords(list);
            Logger.debug(RequestStatisticManager2.TAG, decode(0, 17, -23072) + list.size());
        } catch (Exception e) {
            Logger.debug(RequestStatisticManager2.TAG, decode(17, 27, -23619), e);
            if (listener != null) {
                listener.onFail();
            }
            // Returning here skips onSuccess, so the listener hears exactly one outcome, and the
            // finally still unlocks.
            return;
        } finally {
            manager.lock.writeLock().unlock();
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
