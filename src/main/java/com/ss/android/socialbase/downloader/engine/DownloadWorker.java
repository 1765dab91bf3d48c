/*
 * Runs a download worker that keeps taking chunks from the scheduler held in `dispatcher` and
 * downloads each one. For each chunk it opens a ranged HTTP connection, reads the body into pooled
 * buffers and passes them to a writer that the scheduler supplies. downloadWithRetry repeats
 * connect then transferData after a failure until the retry budget of the current UrlEntry runs
 * out. After that it may retry once with a rewritten URL prefix. Other threads steer a running
 * worker through pause, cancel and adjustRangeEnd, which set volatile flags that the read loop
 * polls. Byte counters are read and changed under the dispatcher lock, so progress totals stay
 * consistent with range changes.
 */
package com.ss.android.socialbase.downloader.engine;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.codeformat.SpeedTracker;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.exception.InterruptedDownloadException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.model.ResponseInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.ExtendedHttpResponse;
import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class DownloadWorker implements Runnable {

    /**
     * Source table for decodeString: each logged or sent text is a run of entries, each XORed with
     * that run's own key, addressed by a start index and an exclusive end index.
     */
    private static short[] encodedStrings = {1258, 1256, 1269, 1272, 1279, 2440, 2452, 2452, 2448, 2451, 6197, 6147, 6145, 6155, 6147, 6152, 6162, 6196, 6147, 6151, 6146, 6147, 6164, 979, 984, 960, 985, 987, 984, 982, 979, 909, 919, 978, 919, 906, 919, 4565, 4569, 4493, 4497, 4491, 4508, 4504, 4509, 4528, 4503, 4509, 4508, 4481, 4569, 4548, 4569, 5238, 5242, 5160, 5183, 5177, 5173, 5172, 5172, 5183, 5177, 5166, 5242, 5223, 5242, 4513, 4525, 4590, 4577, 4578, 4606, 4584, 4585, 4525, 4528, 4525, 235, 224, 248, 225, 227, 224, 238, 235, 6694, 6703, 6688, 6698, 6690, 6699, 6666, 6689, 6713, 6688, 6690, 6689, 6703, 6698, 6664, 6703, 6695, 6690, 6699, 6698, 6772, 6766, 6766, 6699, 6766, 6771, 6766, 5825, 5837, 5774, 5784, 5791, 5823, 5768, 5785, 5791, 5780, 5806, 5762, 5784, 5763, 5785, 5837, 5840, 5837, 8658, 8670, 8588, 8603, 8586, 8588, 8583, 8637, 8593, 8587, 8592, 8586, 8670, 8643, 8670, 9195, 9181, 9183, 9173, 9181, 9174, 9164, 9194, 9181, 9177, 9180, 9181, 9162, 1393, 1405, 1321, 1333, 1327, 1336, 1340, 1337, 1300, 1331, 1337, 1336, 1317, 1405, 1376, 1405, 1751, 1755, 1682, 1675, 1755, 1734, 1755, 7995, 7975, 7975, 7971, 7968, 5445, 5491, 5489, 5499, 5491, 5496, 5474, 5444, 5491, 5495, 5490, 5491, 5476, 2817, 2832, 2823, 2819, 2838, 2823, 2849, 2829, 2828, 2828, 4557, 4572, 4555, 4559, 4570, 4555, 4589, 4545, 4544, 4544, 4482, 4494, 6737, 6759, 6757, 6767, 6759, 6764, 6774, 6703, 6731, 6764, 6758, 6759, 6778, 2765, 2801, 2795, 2812, 2808, 2813, 2740, 2768, 2807, 2813, 2812, 2785, 947, 943, 943, 939, 5891, 5906, 5893, 5889, 5908, 5893, 5923, 5903, 5902, 5902, 5893, 5891, 5908, 5897, 5903, 5902, 5922, 5893, 5895, 5897, 5902, 5978, 5952, 5909, 5906, 5900, 5952, 5981, 5952, 9013, 9017, 9066, 9084, 9086, 9076, 9084, 9079, 9069, 9017, 8996, 9017, 1924, 1926, 1927, 1920, 1949, 1926, 1947, 1974, 1933, 1926, 1950, 1927, 1925, 1926, 1928, 1933, 1974, 1930, 1926, 1927, 1927, 1932, 1930, 1949, 1769, 1784, 1775, 1771, 1790, 1775, 1737, 1765, 1764, 1764, 1775, 1769, 1790, 1763, 1765, 1764, 1753, 1791, 1769, 1769, 1775, 1785, 1785, 1712, 1706, 1791, 1784, 1766, 1706, 1719, 1706, 7341, 7329, 7401, 7406, 7410, 7413, 7379, 7396, 7392, 7405, 7368, 7409, 7329, 7356, 7329, 1269, 1278, 1254, 1279, 1277, 1278, 1264, 1269, 1201, 1266, 1264, 1279, 1206, 1253, 1201, 1266, 1278, 1279, 1253, 1272, 1279, 1252, 1268, 1213, 1201, 1266, 1273, 1252, 1279, 1274, 1201, 1266, 1278, 1279, 1279, 1268, 1266, 1253, 1272, 1278, 1279, 1201, 1272, 1250, 1201, 1279, 1252, 1277, 1277, 7847, 7825, 7827, 7833, 7825, 7834, 7808, 7846, 7825, 7829, 7824, 7825, 7814, 5044, 5047, 5047, 5032, 5017, 5046, 5052, 5002, 5053, 5049, 5052, 5090, 5112, 5112, 5051, 5040, 5049, 5046, 5055, 5053, 5112, 5034, 5053, 5049, 5052, 5021, 5046, 5052, 5112, 5093, 5112, 9055, 9043, 8960, 8982, 8980, 8990, 8982, 8989, 8967, 9021, 8982, 8964, 9014, 8989, 8983, 9020, 8981, 8981, 8960, 8982, 8967, 9043, 9038, 9043, 621, 609, 562, 548, 550, 556, 548, 559, 565, 609, 636, 609, 5143, 5153, 5155, 5161, 5153, 5162, 5168, 5142, 5153, 5157, 5152, 5153, 5174, 973, 974, 974, 977, 992, 975, 965, 1011, 964, 960, 965, 923, 897, 979, 964, 965, 980, 975, 965, 960, 975, 981, 897, 924, 897, 1730, 1729, 1729, 1758, 1775, 1728, 1738, 1788, 1739, 1743, 1738, 8476, 8490, 8488, 8482, 8490, 8481, 8507, 8477, 8490, 8494, 8491, 8490, 8509, 3194, 3193, 3193, 3174, 3159, 3192, 3186, 3140, 3187, 3191, 3186, 3116, 3126, 3188, 3183, 3170, 3187, 3173, 3140, 3187, 3191, 3186, 3126, 3115, 3126, 1725, 1713, 1764, 1763, 1789, 1713, 1708, 1713, 8146, 8129, 8142, 8135, 8133, 8187, 8069, 8132, 8076, 8064, 8069, 8132, 8189, 8064, 8076, 8064, 8130, 8149, 8148, 8064, 8146, 8133, 8129, 8132, 8163, 8149, 8146, 8146, 8133, 8142, 8148, 8187, 8069, 8132, 8189, 8064, 8076, 8064, 8146, 8133, 8129, 8132, 8179, 8148, 8129, 8146, 8148, 8187, 8069, 8132, 8189, 179, 177, 172, 161, 166, 7888, 7884, 7873, 7812, 7879, 7883, 7882, 7888, 7873, 7882, 7888, 7817, 7880, 7873, 7882, 7875, 7888, 7884, 7812, 7885, 7895, 7812, 7828, 7816, 7812, 7879, 7883, 7882, 7888, 7873, 7882, 7888, 7912, 7873, 7882, 7875, 7888, 7884, 7812, 7833, 7812, 7603, 7604, 7594, 7599, 7598, 7561, 7598, 7592, 7615, 7611, 7607, 7674, 7603, 7593, 7674, 7604, 7599, 7606, 7606, 2195, 2213, 2215, 2221, 2213, 2222, 2228, 2194, 2213, 2209, 2212, 2213, 2226, 5900, 5903, 5903, 5904, 5921, 5902, 5892, 5938, 5893, 5889, 5892, 5978, 5952, 8344, 8391, 8384, 8405, 8407, 8415, 8340, 8329, 8340, 6063, 6060, 6060, 6067, 6018, 6061, 6055, 6033, 6054, 6050, 6055, 9657, 9615, 9613, 9607, 9615, 9604, 9630, 9656, 9615, 9611, 9614, 9615, 9624, 6691, 6700, 6703, 6707, 6693, 6659, 6703, 6702, 6702, 6693, 6691, 6708, 6697, 6703, 6702, 6778, 6752, 6708, 6696, 6706, 6693, 6689, 6692, 6752, 6781, 6752, 3849, 3870, 3864, 3860, 3861, 3861, 3870, 3864, 3855, 3905, 3931, 3855, 3859, 3849, 3870, 3866, 3871, 3890, 3861, 3871, 3870, 3843, 3931, 3910, 3931, 7976, 7966, 7964, 7958, 7966, 7957, 7951, 7977, 7966, 7962, 7967, 7966, 7945, 3573, 3523, 3521, 3531, 3523, 3528, 3538, 3572, 3523, 3527, 3522, 3523, 3540, 4888, 4879, 4873, 4869, 4868, 4868, 4879, 4873, 4894, 4944, 4938, 4894, 4932, 4867, 4868, 4894, 4879, 4888, 4888, 4895, 4890, 4894, 4938, 4894, 4866, 4888, 4879, 4875, 4878, 4899, 4868, 4878, 4879, 4882, 4938, 4951, 4938, 8812, 8800, 8819, 8810, 8785, 8819, 8814, 8806, 8819, 8804, 8818, 8818, 8763, 8737, 8802, 8820, 8819, 8786, 8804, 8806, 8812, 8804, 8815, 8821, 8787, 8804, 8800, 8805, 8782, 8807, 8807, 8818, 8804, 8821, 8737, 8764, 8737, 752, 764, 680, 692, 686, 697, 701, 696, 661, 690, 696, 697, 676, 764, 737, 764, 879, 857, 859, 849, 857, 850, 840, 878, 857, 861, 856, 857, 846, 2948, 2955, 2952, 2964, 2946, 3037, 3015, 2963, 2959, 2965, 2946, 2950, 2947, 2990, 2953, 2947, 2946, 2975, 3015, 3034, 3015, 7779, 7765, 7767, 7773, 7765, 7774, 7748, 7778, 7765, 7761, 7764, 7765, 7746, -25634, -25624, -25622, -25632, -25624, -25629, -25607, -25633, -25624, -25620, -25623, -25624, -25601, -21740, -21739, -21670, -21737, -21739, -21752, -21729, -21670, -21751, -21729, -21731, -21737, -21729, -21740, -21746, -21674, -21670, -21746, -21742, -21752, -21729, -21733, -21730, -21723, -21741, -21740, -21730, -21729, -21758, -21670, -21689, -21670, -20089, -20084, -20076, -20083, -20081, -20084, -20094, -20089, -20029, -20080, -20090, -20092, -20082, -20090, -20083, -20073, -20029, -20091, -20094, -20086, -20081, -20090, -20089, -20017, -20029, -20080, -20090, -20092, -20082, -20090, -20083, -20073, -20029, -20002, -20029, -17287, -17291, -17375, -17347, -17369, -17360, -17356, -17359, -17398, -17348, -17349, -17359, -17360, -17363, -17291, -17304, -17291, -18743, -18747, -18813, -18812, -18804, -18807, -18816, -18815, -18784, -18787, -18810, -18816, -18795, -18799, -18804, -18806, -18805, -18747, -18728, -18747, -23727, -23722, -23731, -23783, -23805, -23696, -23738, -23740, -23730, -23738, -23731, -23721, -23710, -23725, -23725, -23729, -23718, -23706, -23717, -23744, -23738, -23725, -23721, -23734, -23732, -23731, -23793, -23805, -23738, -23805, -23778, -23805, -18778, -18768, -18766, -18760, -18768, -18757, -18783, -18699, -18764, -18779, -18779, -18759, -18772, -18699, -18765, -18764, -18756, -18759, -18768, -18767, -18699, -18706, -18701, -18697, -18689, -18711, -18762, -18758, -18706, -18702, -18712, -18689, -18693, -18690, -18747, -18701, -18700, -18690, -18689, -18718, -18758, -18777, -18758};

    /**
     * Holds the chunk that run is working on, and is reset to null in run's finally block between
     * chunks.
     */
    volatile ChunkInfo currentTask;
    /**
     * Set by pause, cancel and adjustRangeEnd, and cleared by transferData's read loop when it
     * acts on the request.
     */
    private volatile boolean interruptRequested;
    /**
     * Wall-clock millisecond marks of the current attempt, set by connect and transferData;
     * resetTimings puts each back to -1 after every attempt.
     */
    volatile long startTime;
    volatile long connectEnd;
    volatile long readStartTime;
    volatile long readEndTime;
    /**
     * Kept for DownloadMonitorReporter, so the report names the URL and host actually used,
     * including a rewritten prefix.
     */
    String currentUrl;
    String currentHost;
    String responseTag;
    private final SegmentListener dispatcher;
    private final DownloadListener2 bufferPool;
    private final DownloadInfo downloadInfo;
    /**
     * Each chunk that downloadWithRetry finished successfully is appended here; entries are never
     * removed.
     */
    private final List<ChunkInfo> finishedTasks = new ArrayList<>();

    private ResponseInfo responseInfo;
    private HttpResponse connection;
    private Future future;

    private final DownloadSettings settings;
    private BaseException lastException;
    /**
     * Absolute offset just past the last byte handed to the writer; -1 means no active range,
     * either before the first read or after clearCurrentRange.
     */
    private volatile long bytesRead = -1;
    UrlEntry urlEntry;
    private volatile boolean pauseRequested;
    private volatile boolean cancelled;
    private volatile boolean stopRequested;
    /**
     * Only written by setFailed and only read by isFailed.
     */
    private boolean networkUnavailable;
    final int taskId;
    private Thread downloadThread;
    /**
     * rangeStart and rangeEnd are copied from the chunk in connect; a rangeEnd of 0 or less means
     * the chunk has no fixed end. seekOffset is a replacement end set by adjustRangeEnd, where 0
     * means none is pending.
     */
    private long rangeStart;
    private volatile long rangeEnd;
    private volatile long seekOffset;
    /**
     * currentRetry counts retries spent against maxRetryCount, which comes from the current
     * UrlEntry (main or backup) in initRetryLimits.
     */
    private int currentRetry;
    private int maxRetryCount;
    /**
     * Set once the prefix-rewrite fallback has been used within the current downloadWithRetry
     * call, so that fallback happens at most once per chunk.
     */
    private boolean httpsFallback;
    private boolean chunkMode;
    /**
     * Counts URL switches over the whole life of this worker; switchUrl refuses once it reaches
     * 30.
     */
    private int switchCount;
    /**
     * Counts SegmentExceptions over all chunks in run; run stops after 50.
     */
    private int reconnectCount;
    private SpeedTracker bandwidthTracker;
    /**
     * Holds the start time of the previous attempt (see resetTimings), used by connect to tell
     * whether more than 3000 ms have passed.
     */
    private long lastEndTime;
    /**
     * Bytes from earlier ranges already moved out of the session count by clearCurrentRange;
     * getDownloadedBytes adds the live session on top.
     */
    private volatile long accumulatedBytes;

    /**
     * Builds a string of end minus start chars by XORing each table entry with the key. For
     * example, start 5 and end 10 read entries 5 to 9 and give 5 chars. The second parameter is an
     * end index, not a count.
     */
    private static String decodeString(int start, int length, int key) {
        char[] buffer = new char[length - start];
        for (int i = 0; i < length - start; i++) {
            buffer[i] = (char) (DownloadWorker.encodedStrings[start + i] ^ key);
        }
        return new String(buffer);
    }

    /**
     * Settings are looked up by download id, so every worker of the same download shares them.
     */
    DownloadWorker(DownloadInfo info, ChunkScheduler dispatcher, DownloadListener2 bufferPool, UrlEntry urlEntry, int taskId) {
        this.downloadInfo = info;
        this.dispatcher = dispatcher;
        this.bufferPool = bufferPool;
        this.settings = DownloadSettings.obtain(info.getId());
        this.urlEntry = urlEntry;
        this.taskId = taskId;
    }

    /**
     * Reads once into a pooled buffer and records how many bytes came back. End of stream raises
     * error 1073 instead of returning an empty block. If read throws, length is still -1, so the
     * finally block returns the buffer to the pool in both the failing cases. On success the
     * caller owns the buffer.
     */
    private DataBlock readChunk(DownloadListener2 bufferPool, InputStream inputStream)
            throws InterruptedException, BaseException, IOException {
        DataBlock buffer = bufferPool.obtain();
        int length = -1;
        try {
            length = inputStream.read(buffer.data);  // 读取数据到缓冲区
            if (length == -1) {
                throw new BaseException(1073,
                        decodeString(0, 5, 1178));
            }
            buffer.size = length;
        } finally {
            // 没有读到数据时归还缓冲区
            if (length == -1) {
                bufferPool.recycle(buffer);
            }
        }
        return buffer;
    }

    /**
     * 根据异常与配置判断是否需要降级到HTTP重试
     */
    private boolean isHttpsRetryable(BaseException e) {
        // Each check below must pass: the error type allows the fallback, the URL has the expected
        // prefix, the download allows it, and the fallback has not been used yet.
        if (!DownloadUtils.shouldRetryWithHttp(e)) {
            return false;
        }

        String url = urlEntry.url;
        if (TextUtils.isEmpty(url) || !url.startsWith(decodeString(5, 10,
                2528))) {
            return false;
        }

        if (!downloadInfo.isNeedHttpsToHttpRetry()) {
            return false;
        }

        // httpsFallback is cleared only by resetRetryState at the start of downloadWithRetry, so
        // each chunk gets one fallback.
        if (httpsFallback) {
            return false;
        }

        // initialize the retry limits
        httpsFallback = true;
        // The fallback grants a fresh full retry budget; connect then rewrites the URL prefix
        // because httpsFallback is set.
        initRetryLimits();
        return true;
    }

    /**
     * 执行单个分片下载任务，出现异常时按策略重试
     */
    private boolean downloadWithRetry(ChunkInfo request) throws BaseException {
        // Each chunk starts with a full retry budget and the fallback unused; switchUrl can later
        // refill the budget without touching the fallback flag.
        resetRetryState();
        String tag = decodeString(
                10, 23, 6246);

        // Each pass is one attempt: connect, then stream the body. Returning true means the whole
        // range was read. The loop ends only by return or throw, since continue jumps to a true
        // condition.
        do {
            try {
                // 连接并发送请求
                executeDownload(request);
                // read and write data
                transferData(request);
                return true;

            } catch (SegmentException e) {
                // SegmentException reaches here from connect (invalid range, code 6) or from the
                // stop path below. It is rethrown unretried so that run can count it and move to
                // the next chunk.
                lastException = e;
                throw e;
            } catch (Throwable e) {
                DownloadLogger.e(tag, decodeString(23, 37, 951) + e
                        + decodeString(37, 53, 4601) + taskId
                        + decodeString(53, 67, 5210) + pauseRequested
                        + decodeString(67, 78, 4493) + cancelled);

                // A cancelled worker gives up at once, whatever the error was, and reports no
                // failure through onRetry.
                if (cancelled) {
                    return false;
                }
                String errorMessage = decodeString(78, 86, 143);
                // A pause makes the read fail (closed connection or interrupt). With stop not
                // requested, the same chunk is reconnected from its current offset without using a
                // retry.
                if (pauseRequested) {
                    pauseRequested = false;
                    try {
                        // Clears the interrupt that pause sent to this thread, so the next
                        // connect's blocking calls are not cut short at once.
                        Thread.interrupted();
                    } catch (Throwable te) {
                        te.printStackTrace();
                    }
                    // pause(true) turns the pause into SegmentException code 5, which run handles
                    // by taking another chunk.
                    if (stopRequested) {
                        stopRequested = false;
                        throw new SegmentException(
                                5, errorMessage);
                    }
                    continue;
                }
                e.printStackTrace();
                // Errors that are not BaseException are converted through parseException, which is
                // expected to throw the matching BaseException. If it returns instead, be stays
                // null and the chunk fails without retry.
                BaseException be = null;
                if (e instanceof BaseException) {
                    be = (BaseException) e;
                } else {
                    try {
                        DownloadUtils.parseException(e, errorMessage);
                    } catch (BaseException e2) {
                        be = e2;
                    }
                }
                if (be != null) {
                    // onRetry decides between another attempt and giving up; it has already told
                    // the dispatcher either way.
                    if (onRetry(request, be)) {
                        continue;
                    }
                }
                return false;
            } finally {
                // Runs after every attempt, even a successful one, so the connection is always
                // closed and timing marks are reset before the next attempt or chunk.
                resetTimings();
            }
        } while (true);
    }

    /**
     * Counts one failed attempt. With maxRetryCount 3, failures 1 to 3 raise currentRetry to 3.
     * Failure 4 can only continue through the one-time fallback, which resets currentRetry to 0.
     * After that the next budget is spent, then onError ends the chunk.
     */
    private boolean onRetry(ChunkInfo request, BaseException e) {
        String message = decodeString(86, 113, 6734) + e
                + decodeString(113, 131, 5869) + currentRetry
                + decodeString(131, 146, 8702) + maxRetryCount;
        DownloadLogger.e(decodeString(146, 159, 9144), message);

        this.lastException = e;
        // The URL entry records the failure before the dispatcher sees it, so the dispatcher's
        // onRetry can act on an updated entry, for example by calling switchUrl.
        urlEntry.onFailed();

        // onRetry is sent for every failure, including the final one that is followed by onError,
        // and it gets the counter value from before the increment.
        dispatcher.onRetry(this, urlEntry, request, e, currentRetry, maxRetryCount);
        if (currentRetry < maxRetryCount) {
            currentRetry++;
        } else if (isHttpsRetryable(e)) {
            // https重试
        } else {
            dispatcher.onError(this, urlEntry, request, e);
            return false;
        }
        return true;
    }

    /**
     * 打开连接并通知调度器连接完成
     */
    private void executeDownload(ChunkInfo request) throws BaseException, InterruptedDownloadException {
        // onConnected is called only after connect succeeded and responseInfo was set; a failed
        // connect throws before either notification.
        connect(request);
        dispatcher.onConnected(this, request, urlEntry, responseInfo);
        urlEntry.onConnected();
    }

    /**
     * 发起 HTTP 连接
     */
    private void connect(ChunkInfo request) throws BaseException {
        // Label and message strings reused by several log lines and the error below.
        String taskLabel =
                decodeString(159, 175, 1373);
        String hostLabel =
                decodeString(175, 182, 1787);
        String urlPrefix =
                decodeString(182, 187, 8019);
        String logTag =
                decodeString(187, 200, 5398);
        String abortMessage =
                decodeString(200, 210, 2914);
        try {
            // The same timestamp is used for startTime and for the 3000 ms check passed to
            // createConnection.
            long now = System.currentTimeMillis();
            connectEnd = 0;
            startTime = now;
            // The range comes from the chunk's progress, so a reconnect after a pause resumes
            // where the writer got to, not at the chunk's first byte.
            rangeStart = request.getCurrentOffset();
            rangeEnd = request.getEndOffset();
            // An end cut for the previous chunk that came after its last read must not cut this one.
            seekOffset = 0;
            // Rejects a range that has already passed its end, for example current offset 2000
            // with end 1999. An end of 0 or less means open-ended and is never rejected.
            if (rangeEnd > 0 && rangeStart > rangeEnd) {
                throw new SegmentException(
                        6,
                        decodeString(210, 222, 4526) + request);
            }

            // A new tracker per connection keeps speed samples from an earlier attempt or URL out
            // of getSpeed.
            bandwidthTracker = new SpeedTracker();

            // 以下是请求头部的内容
            List<HttpHeader> headers = DownloadUtils.buildRangeHeaders(downloadInfo.getExtraHeaders(), downloadInfo.geteTag(), rangeStart, rangeEnd);
            // Adds the chunk index and this worker's id as request headers, after the range and
            // ETag headers built above.
            headers.add(new HttpHeader(
                    decodeString(222, 235, 6658),
                    String.valueOf(request.getIndex())));
            headers.add(new HttpHeader(
                    decodeString(235, 247, 2713),
                    String.valueOf(taskId)));
            DownloadUtils.addRequestHeaders(headers, downloadInfo);
            DownloadUtils.addExtraRequestHeaders(headers, downloadInfo);
            // 以上是请求头部的内容

            String url = urlEntry.url;
            // Only the first occurrence of the prefix is replaced, and only in the URL used for
            // this request. urlEntry.url keeps the original.
            if (httpsFallback) {
                // Rewrites only the URL used for this request, and only when it begins with the
                // decoded prefix.
                if (!TextUtils.isEmpty(url) && url.startsWith(urlPrefix)) {
                    url = url
                            .replaceFirst(urlPrefix,
                                    decodeString(247, 251,
                                            987)
                            );
                }
            }
            String host = urlEntry.host;
            DownloadLogger.i(logTag, decodeString(251, 280, 5984)
                    + url + hostLabel + host + decodeString(280, 292, 8985)
                    + request + taskLabel + taskId);

            // The connection call after this asks for its extra behaviour only when more than 3000
            // ms separate this attempt's start from the previous one's and the named setting is
            // positive. Because lastEndTime starts at 0, the first attempt always passes the time
            // test.
            currentUrl = url;
            currentHost = host;

            // 发起请求
            HttpResponse conn = DownloadCore.createConnection(
                    downloadInfo.isNeedDefaultHttpServiceBackUp(),
                    downloadInfo.getMaxBytes(), url, host, headers, 0,
                    now - lastEndTime > 3000
                            && settings.optInt(decodeString(292, 316,
                            2025)
                    ) > 0,
                    downloadInfo);
            // A null connection becomes error 1022 with an IOException cause, which
            // downloadWithRetry may retry.
            if (conn == null) {
                throw new BaseException(
                        1022,
                        new IOException(decodeString(
                                362, 411, 1169)
                        ));
            }
            // connection is stored before the cancel check, so closeConnection (from cancel or
            // resetTimings) can still close it.
            connection = conn;
            responseInfo = new ResponseInfo(url, conn);
            // Catches a cancel that arrived while the connection was being made; the
            // PauseException ends this attempt before onConnected.
            if (cancelled) {
                throw new PauseException(abortMessage);
            }

            // The response tag is only available from the extended response type; otherwise the
            // value left from an earlier connection stays in responseTag.
            if (conn instanceof ExtendedHttpResponse) {
                responseTag =
                        ((ExtendedHttpResponse) conn).getResponseTag();
            }
            Log.i(logTag,
                    decodeString(316, 347, 1674)
                            + url + hostLabel + host + decodeString(347, 362,
                            7297)
                            + responseTag + taskLabel + taskId);

        } catch (BaseException e) {
            throw e;
        } catch (Throwable e) {
            // Non-BaseException failures are turned into a BaseException by parseException.
            DownloadUtils.parseException(e, abortMessage);
        } finally {
            // connectEnd is set whether the connect succeeded or failed.
            connectEnd = System.currentTimeMillis();
        }
    }

    /**
     * 从远程流中读取数据到缓冲队列
     */
    private void transferData(ChunkInfo request) throws BaseException {
        // buffer and pendingWrite track what this method still owns. Each hand-off to the writer
        // nulls buffer, and the finally block relies on that to close out correctly.
        DataBlock buffer = null;
        StreamTask pendingWrite = null;
        DownloadListener2 bufferPool = this.bufferPool;
        readStartTime = System.currentTimeMillis();
        // startOffset is the chunk's current offset, the same value connect used for rangeStart;
        // offset then moves forward one byte per byte handed to the writer.
        long startOffset = request.getCurrentOffset();
        long offset = startOffset;

        InputStream responseStream = null;

        try {
            // A null stream becomes error 1042.
            responseStream = connection.getInputStream();
            if (responseStream == null) {
                throw new BaseException(
                        1042,
                        new IOException(decodeString(683, 702,
                                7642)
                        ));
            }
            long contentLength = responseInfo.getContentLength(); // content-length
            // Zero length is an error (1004). A negative content length is treated as unknown
            // below.
            if (contentLength == 0) {
                throw new DownloadHttpException(
                        1004,
                        decodeString(642, 683,
                                7844)
                                + contentLength);
            }

            // The first read happens before the writer is obtained, so a body that fails or ends
            // at once never involves the writer.
            buffer = readChunk(bufferPool, responseStream);
            // A pause or cancel during the first read drops that buffer in the finally block
            // instead of writing it.
            if (pauseRequested || cancelled) {
                throw new PauseException(
                        decodeString(637, 642,
                                195));
            }

            // From here, the finally block always sends an end marker to pendingWrite unless the
            // loop already passed one on.
            dispatcher.onReadStart(this, request);
            pendingWrite = dispatcher.obtainWriter(this, request);
            long requiredEnd = request.getEndOffset();
            // Fills in an end that the chunk does not fix. With startOffset 1000 and content
            // length 500, requiredEnd is 1499. With unknown length, Long.MAX_VALUE means read
            // until the stream ends.
            if (requiredEnd <= 0L) {
                requiredEnd = contentLength > 0
                        ? contentLength + startOffset - 1 : Long.MAX_VALUE;
            }

            int len = buffer.size;
            offset = startOffset + len;
            // First buffer already reaches past the end. With startOffset 1000, requiredEnd 1499
            // and 600 bytes read, offset is 1600, limit 1500, and trimmed is 500, so offset
            // becomes 1500. An offset of exactly 1500 needs no trim.
            if (offset > requiredEnd) {
                // 截掉超出分片末尾的数据
                long limit = requiredEnd + 1;
                if (offset > limit) {
                    int trimmed = (int) (len - (offset - limit));
                    if (trimmed > 0 && trimmed < len) {
                        buffer.size = trimmed;
                        offset = limit;
                    }
                }
                bytesRead = offset;
                pendingWrite.write(buffer);
                buffer = null;  // mark recycled
                // Returning from inside try still runs finally, which closes the stream and writes
                // the end marker; the incomplete-range check below is not needed, since the end
                // was reached.
                return;
            }

            bytesRead = offset;
            pendingWrite.write(buffer);
            buffer = null;  // mark recycled

            while (true) {
                // Set by pause, cancel or adjustRangeEnd. It is cleared and checked under the same
                // lock pause() and cancel() use to set it, so a request made during this check is
                // not lost.
                if (interruptRequested) {
                    // downloadOffset is about to be changed
                    synchronized (this) {
                        // Clearing and checking happen under this lock while each flag is still
                        // true, so a pause or cancel that races with an adjustRangeEnd still stops
                        // the loop.
                        interruptRequested = false;
                        if (pauseRequested || cancelled) {
                            throw new PauseException(decodeString(
                                    529, 540,
                                    1710)
                            );
                        }
                    }
                    // The dispatcher lock keeps the end-offset change atomic with getSessionBytes
                    // and clearCurrentRange, which read bytesRead under it.
                    synchronized (dispatcher) {
                        // seekOffset stays 0 when only a pause or cancel set the flag, so no end
                        // change is made.
                        if (seekOffset != 0) {
                            DownloadLogger
                                    .i(decodeString(411, 424,
                                            7924)
                                            , decodeString(424, 455,
                                            5080)
                                                    + requiredEnd
                                            + decodeString(455, 479,
                                            9075)
                                                    + seekOffset
                                            + decodeString(479, 491,
                                            577)
                                                    + request);
                            // takeSeekOffset consumes the request; a non-positive value opens the
                            // end to Long.MAX_VALUE.
                            requiredEnd = takeSeekOffset();
                            // The new end lies behind what was already written. With offset 1800
                            // and a new end 1499, the overflow is 300 bytes. bytesRead and offset
                            // are pulled back to 1500, so only the new range is counted.
                            if (offset > requiredEnd) {
                                long limit = requiredEnd + 1;
                                long overflow = offset - limit;
                                if (overflow > 0) {
                                    DownloadLogger.e(decodeString(
                                            491, 504,
                                            5188),
                                            decodeString(504, 529,
                                                    929)
                                                    + overflow);
                                }
                                // discard segment data beyond the new end
                                bytesRead = limit;
                                offset = limit;
                                // Leaving here skips the incomplete-range check, since offset
                                // equals the new end plus one; finally then sends the end marker.
                                break;
                            }
                        }
                    }
                }

                // A fresh pooled buffer for each read; a pause that closes the connection or
                // interrupts the thread makes this read throw.
                buffer = bufferPool.obtain();
                int read = responseStream.read(buffer.data);
                buffer.size = read;
                // A size of -1 is the end-of-stream marker. After passing it on, pendingWrite is
                // nulled so finally does not send a second one.
                if (read == -1) {
                    // 把结束标记交给写入方
                    pendingWrite.write(buffer);
                    buffer = null;
                    pendingWrite = null;
                    break;
                }
                offset += read;
                // Same trim as for the first buffer: only bytes up to requiredEnd reach the
                // writer, and the rest of the body is left unread when the stream closes.
                if (offset > requiredEnd) {
                    // 截掉超出分片末尾的数据
                    long limit = requiredEnd + 1;
                    if (offset > limit) {
                        int trimmed = (int) (read - (offset - limit));
                        if (trimmed > 0 && trimmed < read) {
                            buffer.size = trimmed;
                            offset = limit;
                        }
                    }
                    bytesRead = offset;
                    pendingWrite.write(buffer);
                    buffer = null;  // mark recycled
                    DownloadLogger.i(decodeString(540, 553,
                            8527),
                            decodeString(553, 578,
                                    3094)
                                    + (offset - startOffset)
                                    + decodeString(578, 586,
                                    1681)
                                    + urlEntry.url);
                    break;
                }
                // bytesRead is published before the write, so getSessionBytes and updateSpeed can
                // see the new offset even while the write blocks.
                bytesRead = offset;
                pendingWrite.write(buffer);
                buffer = null;  // mark recycled
            }
            // Stream ended before the fixed end. With startOffset 1000, requiredEnd 1499 and a
            // stream that stops at offset 1200, error 1051 is raised. An open-ended read
            // (Long.MAX_VALUE) always passes.
            if (requiredEnd > 0 && requiredEnd != Long.MAX_VALUE
                    && offset <= requiredEnd) {
                // 数据没有读到分片末尾
                throw new BaseException(
                        1051,
                        String.format(decodeString(586, 637,
                                8096),
                                Long.valueOf(startOffset),
                                Long.valueOf(requiredEnd),
                                Long.valueOf(offset),
                                Long.valueOf(startOffset)));
            }
        } catch (BaseException e) {
            // lastException keeps the failure for the monitor report in finally and for run's log
            // line.
            lastException = e;
            throw e;
        } catch (Throwable e) {
            DownloadLogger.e(
                    decodeString(
                            702,
                            715,
                            2240),
                    decodeString(715, 728,
                            5984)
                            + e + decodeString(728, 737,
                            8372)
                            + Log.getStackTraceString(e));
            e.printStackTrace();
            // parseException is expected to throw; its BaseException is recorded and rethrown to
            // downloadWithRetry.
            try {
                DownloadUtils
                        .parseException(e,
                                decodeString(
                                        737, 748,
                                        6083));
            } catch (BaseException e2) {
                lastException = e2;
                throw e2;
            }
        } finally {
            // Closing the stream first ends the transfer before the writer gets its end marker.
            DownloadUtils.closeQuietly(new Closeable[]{responseStream});
            // the unwritten buffer, if any, is reused as the end marker
            if (pendingWrite != null) {
                try {
                    if (buffer == null) {
                        buffer = bufferPool.obtain();
                    }
                    buffer.size = -1;
                    pendingWrite.write(buffer);
                    buffer = null;
                } catch (Throwable ignored) {

                }
            }
            // A buffer that was read but never handed over, such as the first one after a pause,
            // goes back to the pool.
            if (buffer != null) {
                bufferPool.recycle(buffer);
            }

            readEndTime = System.currentTimeMillis();
            // Only attempts that moved at least one byte are reported, with the byte count and
            // read time in nanoseconds.
            if (offset > startOffset) {
                // 如果读到了数据，就上报
                DownloadMonitorReporter.reportDownloadEvent(settings, this.downloadInfo, currentUrl, currentHost, responseTag, cancelled || pauseRequested, connection, lastException, offset - startOffset,
                        TimeUnit.MILLISECONDS.toNanos(readEndTime - readStartTime));
            }
            // onReadEnd is called for every attempt that got this far, even one that failed before
            // onReadStart.
            dispatcher.onReadEnd(this, request);
        }
    }

    /**
     * lastEndTime takes the start time of the finished attempt, which is what connect's 3000 ms
     * test compares against. The connection is also closed here, so every attempt releases it.
     */
    private void resetTimings() {
        lastEndTime = startTime;
        startTime = -1;
        connectEnd = -1;
        readStartTime = -1;
        readEndTime = -1;
        closeConnection();
    }

    /**
     * Reads the field once into a local, since pause and cancel call this from other threads.
     * cancel is called before disconnect; any failure is dropped, because the connection may
     * already be closed.
     */
    private void closeConnection() {
        HttpResponse conn = connection;
        if (conn != null) {
            try {
                DownloadLogger.i(decodeString(
                        748, 761, 9706),
                        decodeString(761, 787, 6720)
                                + taskId);
                conn.cancel();
                conn.disconnect();
            } catch (Throwable ignored) {

            }
        }
    }

    private void resetRetryState() {
        httpsFallback = false;
        initRetryLimits();
    }

    /**
     * Main and backup URL entries have separate retry budgets; switchUrl calls this so a new entry
     * starts at zero retries.
     */
    private void initRetryLimits() {
        // initialize the retry limits
        maxRetryCount = urlEntry.isMain
                ? downloadInfo.getRetryCount()
                : downloadInfo.getBackUpUrlRetryCount();
        currentRetry = 0;
    }

    /**
     * Takes the pending end and clears it so it is applied once. Any non-positive value gives
     * Long.MAX_VALUE, an open end.
     */
    private long takeSeekOffset() {
        long result = seekOffset;
        seekOffset = 0;
        return result > 0 ? result : Long.MAX_VALUE;
    }

    /**
     * Returns -1 before the first connect. The tracker is replaced on each connect, so the speed
     * covers only the current connection.
     */
    long getSpeed(long bytesSent, long bytesSentTime) {
        SpeedTracker tracker = bandwidthTracker;
        return tracker == null ? -1
                : tracker.calculate(bytesSent, bytesSentTime);
    }

    /**
     * Moves the live session count into accumulatedBytes and the URL entry, then sets bytesRead to
     * -1. Doing both under the dispatcher lock means getDownloadedBytes never counts the same
     * bytes twice or drops them. Example: rangeStart 1000, bytesRead 1500 adds 500.
     */
    void clearCurrentRange() {
        long diff;
        UrlEntry urlEntry = this.urlEntry;
        try {
            synchronized (dispatcher) {
                diff = getSessionBytes();
                if (diff > 0) {
                    accumulatedBytes += diff;
                    urlEntry.addBytes(diff);
                }
                bytesRead = -1;
            }
        } catch (Throwable ignored) {

        }
    }

    void setFuture(Future future) {
        this.future = future;
    }

    /**
     * 触发暂停: 标记状态位, 关闭连接, 中断阻塞读.
     */
    public void pause(boolean stop) {
        // Flags are set under this lock, the same lock transferData takes to clear
        // interruptRequested. The connection is then closed and the thread interrupted, so a
        // blocked read returns and the flags are seen. With stop true, downloadWithRetry raises
        // SegmentException code 5; otherwise it reconnects the same chunk.
        String TAG =
                decodeString(787, 812, 3963) + taskId;
        DownloadLogger.i(
                decodeString(812, 825, 8059)
                , TAG);
        synchronized (this) {
            stopRequested = stop;
            pauseRequested = true;
            interruptRequested = true;
        }
        closeConnection();
        Thread t = downloadThread;
        if (t != null) {
            try {
                Log.i(decodeString(
                        825, 838, 3494),
                        decodeString(
                                838, 875, 4970)
                                + taskId);
                t.interrupt();
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * 切换偏移
     */
    public boolean adjustRangeEnd(long downloadOffset) {
        long segmentEnd = rangeEnd;
        if (downloadOffset <= 0 && segmentEnd > 0) {
            return false;
        }
        if (downloadOffset > segmentEnd && segmentEnd > 0) {
            return false;
        }
        this.seekOffset = downloadOffset;
        interruptRequested = true;
        return true;
    }

    /**
     * Moves this worker's registration from the old entry to the new one and gives it a fresh
     * retry budget; the fallback flag is left as is. Stops after 30 switches over the worker's
     * life.
     */
    boolean switchUrl(UrlEntry newValue) {
        // do not exceed the max switch limit
        if (switchCount >= 30) {
            return false;
        }
        switchCount += 1;
        UrlEntry prev = urlEntry;
        if (prev != null) {
            prev.removeWorker(this);
        }
        newValue.addWorker(this);
        urlEntry = newValue;
        // reset the retry limits of new urlEntry
        initRetryLimits();
        return true;
    }

    /**
     * getSessionBytes locks dispatcher again; Java monitors are reentrant, so the nested lock does
     * not block.
     */
    public long getDownloadedBytes() {
        synchronized (dispatcher) {
            return accumulatedBytes + getSessionBytes();
        }
    }

    /**
     * Feeds the tracker with the current absolute offset; skipped while bytesRead is -1 or before
     * any connect has created a tracker.
     */
    void updateSpeed(long offset) {
        long bytesRead = this.bytesRead;
        SpeedTracker tracker = bandwidthTracker;
        // Skipped after clearCurrentRange (bytesRead is -1) and before the first connect (no tracker).
        if (bytesRead >= 0 && tracker != null) {
            String message = decodeString(875, 912, 8705) + bytesRead
                    + decodeString(912, 928, 732) + taskId;
            Log.i(decodeString(928, 941, 828), message);
            tracker.record(bytesRead, offset);
        }
    }

    void setFailed(boolean networkUnavailable) {
        this.networkUnavailable = networkUnavailable;
    }

    /**
     * Bytes read in the current range: bytesRead minus rangeStart when positive, else 0. Example:
     * rangeStart 1000 and bytesRead 1500 give 500, and bytesRead -1 gives 0.
     */
    public long getSessionBytes() {
        synchronized (dispatcher) {
            long bytesRead = this.bytesRead;
            long rangeStart = this.rangeStart;
            return rangeStart >= 0 && bytesRead > rangeStart
                    ? bytesRead - rangeStart : 0;
        }
    }

    public void setFinished(boolean chunkMode) {
        this.chunkMode = chunkMode;
    }

    /**
     * Returns -1 when no range is active (see bytesRead).
     */
    public long getCurrentOffset() {
        return bytesRead;
    }

    /**
     * cancelled is never cleared in the shown code, so downloadWithRetry stops retrying from now
     * on. The Future is cancelled with interruption and cleared, so a second call does not cancel
     * it again.
     */
    public void cancel() {
        String text = decodeString(941, 962,
                3047) + taskId;
        DownloadLogger.i(decodeString(962, 975, 7728), text);
        synchronized (this) {
            cancelled = true;
            interruptRequested = true;
        }
        closeConnection();
        Future task = future;
        if (task != null) {
            future = null;
            try {
                task.cancel(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pause without stop: the current chunk is reconnected from its current offset instead of
     * being handed back.
     */
    public void suspend() {
        pause(false);
    }

    boolean isFailed() {
        return networkUnavailable;
    }

    long getRangeStart() {
        return rangeStart;
    }

    @Override
    public void run() {
        // Background priority for this worker thread, set before any network work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // Recorded so pause can interrupt this thread; it is cleared in the outer finally
            // block.
            downloadThread = Thread.currentThread();
            dispatcher.onWorkerStart(this);
            urlEntry.addWorker(this);
            while (true) {
                // The dispatcher hands out the next chunk for this URL entry; null means no work
                // is left, and the worker ends.
                ChunkInfo request = dispatcher.obtainChunk(this, urlEntry);
                String tag = decodeString(
                        975, 988, -25715);
                if (request == null) {
                    DownloadLogger.i(tag,
                            decodeString(988, 1020, -21638)
                                    + taskId);
                    break;
                }
                currentTask = request;
                try {
                    // A successful chunk leads straight to the next obtainChunk call. A false
                    // result, from a cancel or from spent retries, ends this worker.
                    if (downloadWithRetry(request)) {
                        // success
                        finishedTasks.add(request);
                        continue;
                    }
                    if (!cancelled) {
                        DownloadLogger.e(tag,
                                decodeString(
                                        1020, 1055, -19997)
                                        + request + decodeString(
                                        1055, 1072, -17323)
                                        + taskId + decodeString(
                                        1072, 1092, -18715)
                                        + lastException);
                    }
                    break;
                } catch (SegmentException e) {
                    DownloadLogger.e(tag, decodeString(1092
                            , 1124, -23773)
                            + e);
                    if (reconnectCount >= 50) {
                        DownloadLogger.e(tag, decodeString(
                                1124, 1145, -18731)
                                + reconnectCount + decodeString(
                                1145, 1167, -18790)
                                + taskId);
                        break;
                    }
                    reconnectCount++;
                } finally {
                    // onChunkEnd is called for every chunk taken, whatever the outcome, and
                    // currentTask is cleared first.
                    currentTask = null;
                    dispatcher.onChunkEnd(this, request);
                }
            }
        } catch (Throwable e) {
            // Any other failure ends the worker; it is printed but not rethrown.
            e.printStackTrace();
        } finally {
            try {
                // Unregisters from the current urlEntry, which may differ from the starting one
                // after switchUrl, and tells the dispatcher that this worker has ended; errors
                // here are dropped so downloadThread is still cleared.
                urlEntry.removeWorker(this);
                dispatcher.onWorkerEnd(this);
            } catch (Throwable ignored) {

            }
            downloadThread = null;
        }
    }


}
