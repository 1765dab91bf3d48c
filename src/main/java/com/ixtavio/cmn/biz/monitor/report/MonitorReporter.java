/*
 * Queues monitor report records in memory, writes them to MonitorDbHelper, and uploads them from
 * there in batches. enqueue adds to pendingQueue and triggers flushThrottle, whose action drains
 * the queue into the database on the primary pool. requestUpload triggers uploadThrottle, whose
 * action keeps reading up to five stored records, sends each to its url through RetryTask and
 * removes the ones that succeed, then deletes records past the age limit. Every database call
 * holds lock, because the helper does not synchronize. init must run before any flush, upload or
 * discard, because dbHelper and context are set only there.
 */
package com.ixtavio.cmn.biz.monitor.report;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.cmn.biz.monitor.MonitorUtil;
import com.ixtavio.cmn.biz.monitor.http.RetryTask;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MonitorReporter {

    private static short[] $ = new short[]{7757, 7771, 7760, 7770, 7710, 7773, 7775, 7773, 7766, 7771, 7710, 7756, 7771, 7759, 7755, 7771, 7757, 7754, 7710, 7771, 7756, 7756, 7761, 7756, 7684, 5796, 5811, 5819, 5817, 5792, 5811, 5878, 5811, 5806, 5798, 5823, 5796, 5811, 5810, 5878, 5810, 5815, 5794, 5815, 5878, 5797, 5823, 5804, 5811, 5868, 380, 363, 355, 353, 376, 363, 302, 363, 374, 382, 359, 380, 363, 362, 302, 362, 367, 378, 367, 302, 360, 367, 359, 354, 6932, 6933, 6940, 6933, 6916, 6933, 6992, 6942, 6917, 6941, 6986, 7549, 7524, 7534, 7526, 7519, 7528, 7550, 7528, 7523, 7529, 7488, 7522, 7523, 7524, 7545, 7522, 7551, 7500, 7523, 7529, 7518, 7528, 7523, 7529, 8366, 8375, 8381, 8373, 8446, 8371, 8369, 8368, 8375, 8362, 8369, 8364, 8446, 8376, 8364, 8369, 8371, 8420, 5512, 5584, 5579, 5534, 6973, 6955, 6944, 6954, 7022, 6957, 6959, 6957, 6950, 6955, 6912, 6971, 6947, 7028, 9283, 9301, 9310, 9300, 9232, 9299, 9297, 9299, 9304, 9301, 9232, 9283, 9285, 9299, 9299, 9301, 9283, 9283, 9232, 9310, 9285, 9309, 9226, 2813, 2815, 2813, 2806, 2811, 2770, 2807, 2797, 2794, 2750, 2811, 2803, 2798, 2794, 2791, 1271, 1249, 1264, 1223, 1253, 1255, 1260, 1249, 1217, 1258, 1253, 1254, 1256, 1249, 1188, 1266, 1253, 1256, 1265, 1249, 1214, 1223, 1218, 1237, 1273, 1227, 1225, 1224, 1231, 1234, 1225, 1236, 1273, 1221, 1223, 1221, 1230, 1219, 6504, 6497, 6515, 6495, 6509, 6511, 6510, 6505, 6516, 6511, 6514, 6495, 6499, 6497, 6499, 6504, 6501};
    private static final String TAG = MonitorReporter.class.getSimpleName();
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MonitorReporter instance;
    private Context context;
    private MonitorDbHelper dbHelper;
    /**
     * The action runs flushQueue on the primary pool and passes the throttle's completion along,
     * so the throttle learns when the flush has ended.
     */
    private ActionThrottle flushThrottle = new ActionThrottle(new ActionThrottle.ThrottleAction() {
        @Override
        public void execute(ActionThrottle.Completion completion) {
            ExecutorHolder.getPrimaryPool().execute(new Runnable() {
                @Override
                public void run() {
                    MonitorReporter.this.flushQueue(completion);
                }
            });
        }
    }, Integer.MAX_VALUE, 0);
    /**
     * The queue is unbounded, so offer in enqueue always succeeds and never blocks the caller.
     */
    private LinkedBlockingQueue<ReportRecord> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Serializes inserts from the flush, queries and age deletes from the upload, and per-record
     * deletes from RetryTask callbacks and discardRecord.
     */
    private Object lock = new Object();
    /**
     * Built like flushThrottle, except that its last constructor argument is 60000 rather than 0;
     * its action runs runUpload.
     */
    private ActionThrottle uploadThrottle = new ActionThrottle(new ActionThrottle.ThrottleAction() {
        @Override
        public void execute(ActionThrottle.Completion completion) {
            ExecutorHolder.getPrimaryPool().execute(new Runnable() {
                @Override
                public void run() {
                    MonitorReporter.this.runUpload(completion);
                }
            });
        }
    }, Integer.MAX_VALUE, 60000);

    // decodes an entry of the string table above
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    private int sendBatch(List<ReportRecord> list) {
        final int size = list.size();
        // One count per record, and each callback counts down exactly once, on success or on
        // failure, so the latch reaches zero only when every request has finished.
        final CountDownLatch countDownLatch = new CountDownLatch(size);
        final AtomicInteger successCount = new AtomicInteger();
        for (int i = 0; i < list.size(); i++) {
            final ReportRecord reportRecord = list.get(i);
            new RetryTask(this.context, reportRecord.url, 3, MonitorManager.getInstance().getRequestConfig(), new RetryTask.ResponseCallback() {
                @Override
                public void onSuccess(byte[] response) {
                    // A success is counted only when the url needs no response check or the
                    // response passes it. Otherwise it is treated as failed, and the record stays
                    // stored for a later pass.
                    if (!MonitorUtil.requiresResponseCheck(reportRecord.url) || RetryTask.isSuccessResponse(response)) {
                        successCount.incrementAndGet();
                        // saveRecord deletes the sent record from the database, so it is not
                        // picked up again by the next query.
                        MonitorReporter.this.saveRecord(reportRecord);
                    }
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure() {
                    countDownLatch.countDown();
                }
            }).start();
        }
        try {
            // Partial results are dropped on timeout. With 5 records, 3 successes and 2 failures
            // inside 60 seconds, this returns 3. If one callback is still missing at 60 seconds,
            // it returns 0, although the records that succeeded are already deleted.
            return countDownLatch.await(60000, TimeUnit.MILLISECONDS) ? successCount.get() : 0;
        } catch (Exception e) {
            Logger.debug(TAG, $(0, 25, 7742) + e);
            // An interrupted wait also counts as zero successes, which ends the upload loop with
            // failure.
            return 0;
        }
    }

    public static MonitorReporter getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second null check under the class lock stops two threads that both saw null from
        // building two instances.
        synchronized (MonitorReporter.class) {
            if (instance == null) {
                instance = new MonitorReporter();
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = new MonitorDbHelper(context);
    }

    public void enqueue(ReportRecord reportRecord) {
        // The record only reaches the database later, when the throttled flush runs on a pool
        // thread.
        this.pendingQueue.offer(reportRecord);
        this.flushThrottle.trigger();
    }

    public void saveUploading(boolean uploading) {
        Logger.debug(TAG, $(183, 204, 1156) + uploading);
        if (this.context != null) {
            // Mode 4 is MODE_MULTI_PROCESS. commit writes synchronously on the calling thread,
            // which during an upload is a pool thread. Nothing is written before init has set
            // context.
            this.context.getSharedPreferences($(204, 221, 1190), 4).edit().putBoolean($(221, 238, 6400), uploading).commit();
        }
    }

    public void requestUpload() {
        this.uploadThrottle.trigger();
    }

    public void discardRecord(final ReportRecord reportRecord) {
        // If the record is still queued, removing it is enough. Otherwise it may already be
        // stored, so it is deleted from the database off the caller's thread.
        if (!this.pendingQueue.remove(reportRecord)) {
            ExecutorHolder.getPrimaryPool().execute(new Runnable() {
                @Override
                public void run() {
                    MonitorReporter.this.saveRecord(reportRecord);
                }
            });
        }
    }

    private void deleteExpired() {
        try {
            int deleteBefore;
            synchronized (this.lock) {
                // records older than seven days
                deleteBefore = this.dbHelper.deleteBefore(System.currentTimeMillis() - 604800000);
            }
            Logger.debug(TAG, $(25, 50, 5846) + deleteBefore);
        } catch (Exception e) {
            // The exception is swallowed so that runUpload still reports the completion after a
            // failed cleanup.
            Logger.debug(TAG, $(50, 74, 270));
        }
    }

    private void uploadAll(ActionThrottle.Completion completion) {
        Logger.debug(TAG, $(85, 109, 7437));
        int sendBatch;
        do {
            long currentTimeMillis = System.currentTimeMillis();
            // With now = 1,000,000,000,000, minTime is 999,395,200,000, seven days earlier.
            // maxTime is 999,999,940,000, one minute earlier. Both are passed as bounds with a
            // batch limit of 5.
            long minTime = currentTimeMillis - 604800000;
            long maxTime = currentTimeMillis - 60000;
            Logger.debug(TAG, $(109, 127, 8414) + minTime + $(127, 131, 5540) + maxTime);
            List<ReportRecord> queryRecords;
            synchronized (this.lock) {
                queryRecords = this.dbHelper.queryRecords(minTime, maxTime, 5);
            }
            // An empty batch means nothing is left to send. The uploading flag is cleared and the
            // pass ends with success.
            if (queryRecords == null || queryRecords.size() <= 0) {
                Logger.debug(TAG, $(168, 183, 2718));
                saveUploading(false);
                if (completion != null) {
                    completion.onSuccess();
                    return;
                }
                return;
            }
            // The flag is set before each batch, so it stays true if the process dies mid-upload.
            saveUploading(true);
            Logger.debug(TAG, $(131, 145, 6990) + queryRecords.size());
            sendBatch = sendBatch(queryRecords);
            Logger.debug(TAG, $(145, 168, 9264) + sendBatch);
        } while (sendBatch > 0);
        if (completion != null) {
            completion.onFailure();
        }
    }

    private void runUpload(ActionThrottle.Completion completion) {
        // Whether the upload loop ends with success or failure, expired records are deleted before
        // the throttle's completion is told the result.
        uploadAll(new ActionThrottle.Completion() {
            @Override
            public void onSuccess() {
                MonitorReporter.this.deleteExpired();
                if (completion != null) {
                    completion.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                MonitorReporter.this.deleteExpired();
                if (completion != null) {
                    completion.onFailure();
                }
            }
        });
    }

    private void flushQueue(ActionThrottle.Completion completion) {
        drainQueue(new ActionThrottle.Completion() {
            @Override
            public void onSuccess() {
                if (completion != null) {
                    completion.onSuccess();
                }
                // Records offered after drainQueue finished polling are still queued, so the flush
                // is triggered again rather than leaving them until the next enqueue.
                if (!MonitorReporter.this.pendingQueue.isEmpty()) {
                    MonitorReporter.this.flushThrottle.trigger();
                }
            }

            @Override
            public void onFailure() {
                if (completion != null) {
                    completion.onFailure();
                }
            }
        });
    }

    private void drainQueue(ActionThrottle.Completion completion) {
        LinkedList linkedList = new LinkedList();
        while (true) {
            // poll returns null once the queue is empty. Taking everything first lets all the
            // records go into one transaction under a single hold of the lock.
            ReportRecord poll = this.pendingQueue.poll();
            if (poll != null) {
                linkedList.add(poll);
            } else {
                break;
            }
        }
        // An empty drain skips the database entirely but still reports success.
        if (linkedList.size() > 0) {
            synchronized (this.lock) {
                this.dbHelper.insertRecords(linkedList);
            }
        }
        if (completion != null) {
            completion.onSuccess();
        }
    }

    private void saveRecord(ReportRecord reportRecord) {
        synchronized (this.lock) {
            // Despite its name this removes the record from the database and logs how many rows
            // were deleted, 0 when it was already gone.
            Logger.debug(TAG, $(74, 85, 7024) + this.dbHelper.deleteRecord(reportRecord));
        }
    }
}
