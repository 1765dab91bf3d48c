/*
 * Takes data blocks from a queue, writes each one to the stream it belongs to, reports progress in
 * batches, and from time to time saves chunk offsets and download info to the download cache.
 * Callers register streams with addActiveTask and then run download on one thread. pause and
 * cancel can be called from other threads; they set volatile flags that the loop checks after each
 * write. A stream that sends an end marker moves to finishedTasks and is closed and removed at the
 * next flushProgress. Both lists are guarded by this object's monitor.
 */
package com.ss.android.socialbase.downloader.engine;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadOnlyWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadPauseReserveWifiException;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.NetworkStatus;
import com.ss.android.socialbase.downloader.thread.ProgressListener;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 分片下载管理引擎
 */
class ChunkDownloader {
    private final DownloadCache downloadCache;
    private final DownloadInfo downloadInfo;
    private final ProgressListener progressListener;
    private final ForegroundTracker foregroundTracker;
    /**
     * Streams registered through addActiveTask and not yet closed; read and changed only while
     * holding this object's lock.
     */
    private final List<ChunkStream> activeTasks = new LinkedList<>();
    /**
     * Streams whose end marker has been taken; they stay in activeTasks until flushProgress closes
     * and removes them.
     */
    private final List<ChunkStream> finishedTasks = new ArrayList<>();
    private final DownloadListener2 bufferPool;
    private final DownloadSettings settings;
    /**
     * When true, time spent in take, in writes and in flushProgress is measured with
     * System.nanoTime and passed to the monitor report.
     */
    private final boolean timingEnabled;
    /**
     * Selects between interval-based flushing and the byte/time threshold in maybeFlush.
     */
    private final boolean throttleEnabled;
    private final long primaryIntervalMs;
    private final long secondaryIntervalMs;
    /**
     * Nanoseconds spent in flushProgress, counted only when timingEnabled; never reset between
     * download calls.
     */
    private long timeSpentNanos;
    /**
     * Exception that ended the current download call, passed to the monitor report; cleared at the
     * start of each call.
     */
    private BaseException lastException;
    /**
     * Set by pause and cancel, so the write loop reads paused and canceled only after one of them
     * has been requested.
     */
    private volatile boolean checkPending = false;
    private volatile boolean paused = false;
    private volatile boolean canceled = false;
    /**
     * getCurBytes as of the last flush whose sync succeeded; the non-throttled check counts new
     * bytes from here.
     */
    private volatile long lastFlushedBytes = 0;
    /**
     * Uptime in milliseconds of the last flush; it starts at 0, so elapsed on the first check
     * equals the full uptime value.
     */
    private volatile long lastFlushTime = 0;

    ChunkDownloader(DownloadInfo downloadInfo, ProgressListener progressListener, DownloadListener2 bufferPool) {
        this.downloadInfo = downloadInfo;
        this.downloadCache = DownloadCore.getDownloadCache();
        this.progressListener = progressListener;
        this.bufferPool = bufferPool;
        this.foregroundTracker = ForegroundTracker.getInstance();

        // 初始化通用配置
        this.settings = DownloadSettings.obtain(downloadInfo.getId());
        // Throttling is on only when the setting equals 1; the default is 0.
        this.throttleEnabled = settings.optInt(
                decodeString(0, 13, 7461), 0) == 1;

        // 根据模式初始化参数
        if (throttleEnabled) {
            long mainInterval = settings.optInt(
                    decodeString(13, 32, 8968), 5000);
            long bgInterval = settings.optInt(
                    decodeString(32, 51, 8201), 1000);

            // Raises each interval to at least 500 ms: a configured 200 becomes 500, while 5000
            // stays 5000.
            this.primaryIntervalMs = Math.max(mainInterval, 500);
            this.secondaryIntervalMs = Math.max(bgInterval, 500);
        } else {
            this.primaryIntervalMs = 0;
            this.secondaryIntervalMs = 0;
        }

        // Read with getInt and no default; timing is on only when the value is exactly 1.
        this.timingEnabled = settings.getInt(
                decodeString(51, 61, 4651)) == 1;
    }

    /**
     * Decides whether to save progress now. In throttle mode only the foreground state and the
     * interval count, and dataWritten is ignored. Otherwise a request from the listener or the 64
     * KiB/500 ms threshold triggers a flush. Throttle example: with a foreground interval of 5000,
     * a last flush at 10000 and a check at 14000, elapsed is 4000, so no flush happens.
     */
    private void maybeFlush(long currentTime, boolean dataWritten) throws IOException {
        final long elapsed = currentTime - lastFlushTime;

        if (throttleEnabled) {
            // 时间间隔控制模式：前台与后台使用不同间隔
            final long interval = foregroundTracker.isForeground() ?
                    primaryIntervalMs :
                    secondaryIntervalMs;

            // Because the test is <=, an elapsed time exactly equal to the interval still skips
            // the flush.
            if (elapsed <= interval) {
                return;
            }
        } else {
            // 按新写入字节数与耗时判断是否刷新
            long written = downloadInfo.getCurBytes() - lastFlushedBytes;
            // A flush happens when the progress listener asked for one, or when more than 64 KiB and
            // more than 500 ms have passed since the last flush.
            if (!dataWritten && !shouldFlush(written, elapsed)) {
                return;
            }
        }

        // 执行刷新操作
        flushProgress();
        // Set even when flushProgress skipped the cache update after a failed sync, so the next
        // attempt waits a full interval; it is not set if flushProgress throws.
        lastFlushTime = currentTime;
    }

    /**
     * Called from the loop when an end marker arrives; the cast fails with ClassCastException if
     * the block's stream is not a ChunkStream.
     */
    private void addFinishedTask(StreamTask task) {
        synchronized (this) {
            finishedTasks.add((ChunkStream) task);
        }
    }

    /**
     * An IOException from one stream propagates at once, and the streams after it are not flushed.
     */
    private void flushTasks(List<ChunkStream> tasks) throws IOException {
        for (ChunkStream task : tasks) {
            task.flush();
        }
    }

    /**
     * Updates the segment map, keyed by each chunk's start offset. An unknown start gets a new
     * ChunkInfo built from the chunk; a known start takes the chunk's current and end offsets.
     * Example: a stream starting at 0 that is now at 1048576 updates the current offset of the
     * entry at key 0.
     */
    private void mergeChunks(List<ChunkStream> activeTasks, Map<Long, ChunkInfo> map) {
        for (ChunkStream task : activeTasks) {
            ChunkInfo info = task.getChunkInfo();
            ChunkInfo existing = map.get(info.getStartOffset());
            if (existing == null) {
                existing = new ChunkInfo(info);
                map.put(info.getStartOffset(), existing);
            } else {
                existing.setCurrentOffset(info.getCurrentOffset());
                existing.setEndOffset(info.getEndOffset());
            }
        }
    }

    private boolean shouldFlush(long downloadedBytes, long elapsedMs) {
        // Both comparisons are strict, so exactly 65536 bytes or exactly 500 ms does not qualify.
        return downloadedBytes > 64 * 1024 && elapsedMs > 500;
    }

    private void syncTasks(List<ChunkStream> activeTasks) throws IOException {
        for (ChunkStream task : activeTasks) {
            task.sync();
        }
    }

    /**
     * Flushes and syncs every active stream, merges their offsets into the segment map, and
     * retires finished streams. All of this runs under the lock, so addActiveTask and
     * addFinishedTask cannot change the lists partway through. The cache is written only if the
     * sync succeeded.
     */
    private void flushProgress() throws IOException {
        final boolean timingEnabled = this.timingEnabled;
        final long startTime = timingEnabled ? System.nanoTime() : 0;
        final DownloadInfo downloadInfo = this.downloadInfo;
        final DownloadCache downloadCache = this.downloadCache;
        final List<ChunkStream> activeTasks = this.activeTasks;
        final List<ChunkStream> finishedTasks = this.finishedTasks;
        Map<Long, ChunkInfo> map = downloadCache.getSegmentMap(downloadInfo.getId());
        if (map == null) {
            // Used when the cache holds no segments for this download id.
            map = new HashMap<>(4);
        }
        boolean update = false;
        synchronized (this) {
            // flushTasks sits outside the try, so an IOException from it leaves the lock and
            // propagates before any merge or retirement.
            flushTasks(activeTasks);
            try {
                syncTasks(activeTasks);
                update = true;
            } catch (Throwable exception) {
                // A failed sync is only printed; update stays false, so this flush skips the cache
                // write.
                exception.printStackTrace();
            }

            // Offsets are merged even after a failed sync, but the map is stored only when update
            // is true.
            mergeChunks(activeTasks, map);
            // Finished streams are closed only after the flush, sync and merge above, so their
            // last offsets are already in the map.
            if (finishedTasks.size() > 0) {
                closeTasks(finishedTasks);
                activeTasks.removeAll(finishedTasks);
                finishedTasks.clear();
            }
        }
        if (update) {
            downloadInfo.updateRealDownloadTime(true);
            downloadCache.updateSegments(downloadInfo.getId(), map);
            downloadCache.updateDownloadInfo(downloadInfo);
            // The baseline advances only on success, so after a failed sync the byte threshold
            // keeps counting from the earlier flush.
            lastFlushedBytes = downloadInfo.getCurBytes();
        }
        if (timingEnabled) {
            long duration = System.nanoTime() - startTime;
            timeSpentNanos += duration;
        }
    }

    private void closeTasks(List<ChunkStream> tasks) {
        for (ChunkStream task : tasks) {
            task.close();
        }
    }

    /**
     * canceled is written before checkPending, so once the loop sees checkPending it also sees
     * canceled. The loop stops after its current write, and the finally block skips the final
     * flush.
     */
    public void cancel() {
        this.canceled = true;
        this.checkPending = true;
    }

    /**
     * Returns at once if already paused or canceled. Otherwise it loops over queued blocks until a
     * pause or cancel request or an exception ends the call; the finally block always runs.
     */
    void download(ChunkStore writeQueue) throws BaseException {
        if (paused || canceled) {
            return;
        }
        NetworkStatus.refreshState();
        lastException = null;
        final DownloadInfo downloadInfo = this.downloadInfo;
        final ProgressListener progressListener = this.progressListener;
        final DownloadListener2 bufferPool = this.bufferPool;
        // Starting bytes and start time are captured so the report can show how much this call
        // downloaded and how long it took.
        final long startingBytes = downloadInfo.getCurBytes();
        final long beingTime = System.nanoTime();
        final boolean timingEnabled = this.timingEnabled;
        long diskTime = 0;
        long flushTime = 0;
        int writeDiff = 0;
        try {
            downloadInfo.updateRealStartDownloadTime();
            long diskTimeTemp = 0;
            long lastCheckTime = 0;
            // The loop exits only through the paused/canceled return or an exception, including
            // any thrown by take, write or maybeFlush.
            for (; ; ) {
                if (timingEnabled) {
                    diskTimeTemp = System.nanoTime();
                }
                // Time spent blocked in take is added to diskTime.
                final DataBlock data = writeQueue.take();
                if (timingEnabled) {
                    diskTime += (System.nanoTime() - diskTimeTemp);
                }
                final int size = data.size;
                // A size of -1 marks the end of a stream. The stream is queued to be closed at the
                // next flush, and its block is handed back without being written.
                if (size == -1) {
                    addFinishedTask(data.stream);
                    bufferPool.onDataBlock(data);
                    continue;
                }
                //write data
                if (timingEnabled) {
                    diskTimeTemp = System.nanoTime();
                }
                data.stream.write(data);
                if (timingEnabled) {
                    flushTime += System.nanoTime() - diskTimeTemp;
                }
                bufferPool.onDataBlock(data);
                // This return comes before writeDiff is increased, so the bytes of the block just
                // written are not reported to the listener.
                if (checkPending) {
                    // cleanup and reporting happen in the finally block
                    if (paused || canceled) {
                        return;
                    }
                    checkPending = false;
                }
                writeDiff += size;
                // Progress is reported in batches of at least 65536 bytes, and only when more than
                // 100 ms have passed. Example: blocks of 40 KiB and then 30 KiB give 71680; that
                // total is reported if 100 ms have passed, and otherwise keeps growing.
                if (writeDiff >= 64 * 1024) {
                    long time = SystemClock.uptimeMillis();
                    if ((time - lastCheckTime) > 100) {
                        // A true return from the listener makes maybeFlush flush even below the
                        // byte threshold.
                        boolean updateForSpeed = progressListener.onProgress(writeDiff);
                        writeDiff = 0;
                        maybeFlush(time, updateForSpeed);
                        // Wi-Fi state is checked after each reported batch, using the value
                        // refreshed at the start of the call. Without Wi-Fi, an only-Wi-Fi
                        // download fails, and so does a reserve-Wi-Fi download set to pause, each
                        // with its own exception.
                        if (!NetworkStatus.wifiConnected) {
                            if (downloadInfo.isOnlyWifi()) {
                                throw new DownloadOnlyWifiException();
                            }

                            if (downloadInfo.isDownloadFromReserveWifi() && downloadInfo.isPauseReserveOnWifi()) {
                                throw new DownloadPauseReserveWifiException();
                            }
                        }
                        // Advanced only after a batch is reported, so blocks under 64 KiB never
                        // restart the 100 ms window.
                        lastCheckTime = time;
                    }
                }

            }
        } catch (PauseException pe) {
            // Recorded for the report and rethrown without logging.
            lastException = pe;
            throw pe;
        } catch (BaseException e) {
            // The exception is swallowed, and the call returns normally, only when this setting is
            // true and the download is paused or canceled. In every other case it is logged,
            // recorded and rethrown.
            if (!settings.optBoolean(decodeString(320, 349, 9129)) || !paused && !canceled) {
                if (DownloadLogger.isDebug()) {
                    e.printStackTrace();
                }
                DownloadLogger.d(decodeString(419, 437, 6527), decodeString(437, 470, 7836) + e);
                lastException = e;
                throw e;
            }
        } catch (Throwable e) {
            // Any other throwable ends the call quietly once paused or canceled. Otherwise it goes
            // to parseException, and any BaseException that comes back is recorded and thrown.
            if (canceled || paused) {
                return;
            }
            if (DownloadLogger.isDebug()) {
                e.printStackTrace();
            }
            DownloadLogger.d(decodeString(131, 149, 7942), decodeString(149, 168, 4542) + e);
            try {
                DownloadUtils.parseException(e, decodeString(168, 180, 7980));
            } catch (BaseException ie) {
                lastException = ie;
                throw ie;
            }
        } finally {
            // Bytes not yet reported, fewer than 64 KiB or within 100 ms of the last check, still
            // reach the progress listener.
            if (writeDiff > 0) {
                try {
                    progressListener.onProgress(writeDiff);
                } catch (Throwable ignore) {
                }
            }
            Throwable e = null;
            // A canceled download skips the final flush. A flush error is stored in e instead of
            // being thrown here, so the streams are still closed and the event is still reported.
            if (!canceled) {
                try {
                    flushProgress();
                } catch (Throwable tr) {
                    e = tr;
                    DownloadLogger.d(decodeString(282, 300, 7673), decodeString(250, 282, 9386) + e);
                }
            }
            //close
            synchronized (this) {
                // Closes every stream still registered, including finished ones not yet retired;
                // finishedTasks itself is not cleared here.
                closeTasks(activeTasks);
                activeTasks.clear();
            }
            long costBytes = downloadInfo.getCurBytes() - startingBytes;
            long costTime = System.nanoTime() - beingTime;
            // Runs on every exit. The disk, write and flush timings are all 0 unless timingEnabled
            // is set.
            DownloadMonitorReporter.reportNetworkEvent(settings, downloadInfo, downloadInfo.getUrl(), null, paused, canceled, lastException, costBytes, costTime, timingEnabled, diskTime, flushTime, timeSpentNanos, null);
            // A flush error becomes the thrown exception only when nothing was recorded earlier
            // and the download is neither paused nor canceled; throwing from finally would replace
            // any exception already in flight.
            if (e != null) {
                if (!paused && !canceled && this.lastException == null) {
                    try {
                        DownloadUtils.parseException(e, decodeString(300, 320, 3454));
                    } catch (BaseException be) {
                        lastException = be;
                        throw be;
                    }
                }
            }

        }

    }

    /**
     * Takes the same lock as flushProgress, so a new stream joins the next flush, sync and close.
     */
    void addActiveTask(ChunkStream task) {
        synchronized (this) {
            activeTasks.add(task);
        }
    }

    /**
     * Like cancel, except the finally block still runs the final flush, so the current offsets are
     * saved.
     */
    public void pause() {
        this.paused = true;
        this.checkPending = true;
    }

    /**
     * Builds a string from encodedStrings[start, end) by XOR-ing each value with key and narrowing
     * it to char; end minus start gives the length.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedStrings[start + i] ^ key);
        return new String(chars);
    }

    /**
     * Source data for decodeString; each call reads its own index range with its own key.
     */
    private static short[] encodedStrings = {7510, 7516, 7499, 7494, 7546, 7510, 7505, 7511, 7492, 7505, 7488, 7490, 7516, 9083, 9073, 9062, 9067, 9047, 9057, 9062, 9084, 9069, 9082, 9086, 9065, 9060, 9047, 9061, 9083, 9047, 9070, 9071, 8314, 8304, 8295, 8298, 8278, 8288, 8295, 8317, 8300, 8315, 8319, 8296, 8293, 8278, 8292, 8314, 8278, 8299, 8302, 4678, 4676, 4677, 4674, 4703, 4676, 4697, 4724, 4697, 4700, 8367, 8364, 8364, 8371, 8322, 8365, 8359, 8340, 8369, 8362, 8375, 8358, 8441, 8419, 8357, 8362, 8365, 8354, 8367, 8367, 8378, 8419, 8368, 8378, 8365, 8352, 8431, 8419, 8358, 8419, 8446, 8419, 8112, 8072, 8081, 8073, 8084, 8110, 8088, 8090, 8080, 8088, 8083, 8073, 8106, 8079, 8084, 8073, 8088, 8079, 2034, 2033, 2033, 2030, 2015, 2032, 2042, 1993, 2028, 2039, 2026, 2043, 1985, 2040, 2039, 2032, 2047, 2034, 2034, 2023, 8011, 8051, 8042, 8050, 8047, 8021, 8035, 8033, 8043, 8035, 8040, 8050, 8017, 8052, 8047, 8050, 8035, 8052, 4562, 4561, 4561, 4558, 4607, 4560, 4570, 4585, 4556, 4567, 4554, 4571, 4484, 4510, 4510, 4571, 4510, 4483, 4510, 8000, 8003, 8003, 8028, 8045, 8002, 8008, 8059, 8030, 8005, 8024, 8009, 2955, 2952, 2952, 2967, 2982, 2953, 2947, 2992, 2965, 2958, 2963, 2946, 3037, 3015, 2945, 2958, 2953, 2950, 2955, 2955, 2974, 3015, 2964, 2974, 2953, 2948, 3019, 3015, 2946, 3015, 3034, 3015, 6600, 6640, 6633, 6641, 6636, 6614, 6624, 6626, 6632, 6624, 6635, 6641, 6610, 6647, 6636, 6641, 6624, 6647, 2343, 2340, 2340, 2363, 2314, 2341, 2351, 2332, 2361, 2338, 2367, 2350, 2324, 2349, 2338, 2341, 2346, 2343, 2343, 2354, 9414, 9413, 9413, 9434, 9451, 9412, 9422, 9469, 9432, 9411, 9438, 9423, 9360, 9354, 9420, 9411, 9412, 9419, 9414, 9414, 9427, 9354, 9433, 9427, 9412, 9417, 9350, 9354, 9423, 9354, 9367, 9354, 7604, 7564, 7573, 7565, 7568, 7594, 7580, 7582, 7572, 7580, 7575, 7565, 7598, 7563, 7568, 7565, 7580, 7563, 3346, 3345, 3345, 3342, 3391, 3344, 3354, 3369, 3340, 3351, 3338, 3355, 3361, 3352, 3351, 3344, 3359, 3346, 3346, 3335, 9152, 9166, 9159, 9158, 9179, 9164, 9206, 9163, 9160, 9178, 9164, 9206, 9164, 9169, 9206, 9158, 9159, 9206, 9178, 9181, 9158, 9177, 9206, 9178, 9181, 9160, 9181, 9180, 9178, 56, 59, 59, 36, 21, 58, 48, 3, 38, 61, 32, 49, 110, 116, 50, 61, 58, 53, 56, 56, 45, 116, 39, 45, 58, 55, 120, 116, 49, 116, 105, 116, 6889, 6865, 6856, 6864, 6861, 6903, 6849, 6851, 6857, 6849, 6858, 6864, 6899, 6870, 6861, 6864, 6849, 6870, 7246, 7245, 7245, 7250, 7267, 7244, 7238, 7285, 7248, 7243, 7254, 7239, 7293, 7236, 7243, 7244, 7235, 7246, 7246, 7259, 6450, 6410, 6419, 6411, 6422, 6444, 6426, 6424, 6418, 6426, 6417, 6411, 6440, 6413, 6422, 6411, 6426, 6413, 7920, 7923, 7923, 7916, 7901, 7922, 7928, 7883, 7918, 7925, 7912, 7929, 7846, 7868, 7868, 7902, 7933, 7919, 7929, 7897, 7908, 7935, 7929, 7916, 7912, 7925, 7923, 7922, 7868, 7929, 7868, 7841, 7868, 8407, 8404, 8404, 8395, 8442, 8405, 8415, 8428, 8393, 8402, 8399, 8414, 8321, 8347, 8413, 8402, 8405, 8410, 8407, 8407, 8386, 8347, 8392, 8386, 8405, 8408, 8343, 8347, 8414, 8347, 8326, 8347, 3648, 3704, 3681, 3705, 3684, 3678, 3688, 3690, 3680, 3688, 3683, 3705, 3674, 3711, 3684, 3705, 3688, 3711, 1386, 1385, 1385, 1398, 1351, 1384, 1378, 1361, 1396, 1391, 1394, 1379, 1369, 1376, 1391, 1384, 1383, 1386, 1386, 1407};
}
