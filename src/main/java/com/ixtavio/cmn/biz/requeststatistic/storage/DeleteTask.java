/*
 * Removes one stored request record. It runs under the manager's write lock, so it cannot overlap
 * flushes, expiry deletes or queries that take the same lock. A record with a non-negative id is
 * deleted by its row id. A negative id means the insert gave no row, so that record is matched by
 * its data text instead. Exceptions are logged and swallowed, and the lock is released on every
 * path.
 */
package com.ixtavio.cmn.biz.requeststatistic.storage;

import com.ixtavio.cmn.an.log.Logger;

public final class DeleteTask implements Runnable {
    /**
     * Character table that is only read through decode, where each entry is XORed with the key
     * given for that call.
     */
    private static short[] encoded = {-23217, -23208, -23220, -23224, -23208, -23218, -23223, -23198, -23218, -23223, -23204, -23223, -23212, -23218, -23223, -23212, -23202, -22504, -22503, -22512, -22503, -22520, -22503, -22436, -22504, -22499, -22520, -22499, -22436, -22498, -22523, -22436, -22507, -22504, -22436, -22508, -22499, -22504, -22436, -22510, -22509, -22520, -22436, -22507, -22510, -22507, -22520, -26043, -26048, -26027, -26048, -26084, -26082, -23254, -23257, -23170, -23172, -21499, -21500, -21491, -21500, -21483, -21500, -21439, -21497, -21504, -21496, -21491};

    // Decodes encoded[start, end) with the given XOR key
    private static String decode(int start, int end, int key) {
        // The length is end minus start, so decode(0, 17, k) builds 17 chars from entries 0 to 16,
        // and an end below start throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    final RequestStatisticManager2 manager;
    final RequestRecord record;

    public DeleteTask(RequestStatisticManager2 manager, RequestRecord requestRecord) {
        this.manager = manager;
        this.record = requestRecord;
    }

    @Override
    final public void run() {
        // The lock is taken before the try, so the finally unlocks only a lock that is actually
        // held.
        this.manager.lock.writeLock().lock();
        try {
            RequestDbHelper helper = this.manager.dbHelper;
            RequestRecord record = this.record;
            long id = record.id;
            String table = decode(0, 17, -23235);
            if (id < 0L) {
                // A record without an id is deleted by its data
                Logger.info(RequestDbHelper.TAG, decode(17, 47, -22404));
                helper.getWritableDatabase().delete(table, decode(47, 53, -26079), new String[]{record.data});
            } else {
                helper.getWritableDatabase().delete(table, decode(53, 57, -23229), new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            // Any failure lands here, including failure to open the database, and run still
            // returns normally.
            Logger.debug(RequestStatisticManager2.TAG, decode(57, 68, -21407), e);
        } finally {
            this.manager.lock.writeLock().unlock();
        }
    }
}
