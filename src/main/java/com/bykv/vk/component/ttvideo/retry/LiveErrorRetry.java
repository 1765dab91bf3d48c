/*
 * Watches a live video engine's errors and play state and turns them into callbacks on a
 * RetryListener, while recording events on a StatsRecorder. onPlayStateChanged(true) stamps a
 * start time and arms a repeating 10001 message on a Handler. Each tick records a throttled event
 * until timeoutMillis has passed, then reports a -100007 failure. onError does nothing until
 * enable() is called. It counts each error, picks a status, may remove a NetworkStateCache entry
 * and routes the status through dispatchResult; status 3 schedules a delayed 10002 message that
 * later reports status 2. reset() clears the counters and drops every pending handler message.
 */
package com.bykv.vk.component.ttvideo.retry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bykv.vk.component.ttvideo.log.LiveError;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.component.ttvideo.log.StatsRecorder;
import com.bykv.vk.component.ttvideo.network.NetworkStateCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiveErrorRetry {
    /**
     * Table of character codes from which decode() builds the log tags, log texts, messages and
     * info keys used here; each string sits in its own index range and is XORed with its own key.
     */
    private static short[] encodedChars = {11192, 11184, 11185, 11196, 11188, 11253, 11173, 11193, 11188, 11180, 11184, 11175,
            11247, 11253, 11174, 11184, 11169, 11169, 11196, 11195, 11186, 11253, 11168, 11175, 11196, 11253, 11196,
            11174, 11253, 11195, 11168, 11193, 11193, 11253, 11184, 11175, 11175, 11194, 11175, 3509, 3517, 3516, 3505,
            3513, 3576, 3496, 3508, 3513, 3489, 3517, 3498, 3554, 3576, 3499, 3517, 3500, 3500, 3505, 3510, 3519, 3576,
            3501, 3498, 3505, 3576, 3505, 3499, 3576, 3517, 3498, 3498, 3511, 3498, 7473, 7481, 7480, 7477, 7485, 7548,
            7468, 7472, 7485, 7461, 7481, 7470, 7526, 7548, 7465, 7470, 7472, 7548, 7477, 7471, 7548, 7474, 7475, 7464,
            7548, 7473, 7468, 7528, 7548, 7481, 7470, 7470, 7475, 7470, 3883, 3875, 3874, 3887, 3879, 3942, 3894, 3882,
            3879, 3903, 3875, 3892, 3964, 3942, 3887, 3880, 3888, 3879, 3882, 3887, 3874, 3942, 3874, 3879, 3890, 3879,
            3942, 3875, 3892, 3892, 3881, 3892, 383, 375, 374, 379, 371, 306, 354, 382, 371, 363, 375, 352, 296, 306,
            378, 358, 358, 354, 306, 368, 371, 374, 306, 352, 375, 355, 359, 375, 353, 358, 306, 375, 352, 352, 381,
            352, 2091, 2083, 2082, 2095, 2087, 2150, 2102, 2090, 2087, 2111, 2083, 2100, 2172, 2150, 2094, 2098, 2098,
            2102, 2150, 2099, 2088, 2087, 2099, 2098, 2094, 2089, 2100, 2095, 2108, 2083, 2082, 2150, 2083, 2100, 2100,
            2089, 2100, 6147, 6155, 6154, 6151, 6159, 6222, 6174, 6146, 6159, 6167, 6155, 6172, 6228, 6222, 6150, 6170,
            6170, 6174, 6222, 6152, 6145, 6172, 6156, 6151, 6154, 6154, 6155, 6144, 6222, 6155, 6172, 6172, 6145, 6172,
            11512, 11504, 11505, 11516, 11508, 11445, 11493, 11513, 11508, 11500, 11504, 11495, 11439, 11445, 11517,
            11489, 11489, 11493, 11445, 11515, 11514, 11489, 11445, 11507, 11514, 11488, 11515, 11505, 11445, 11504,
            11495, 11495, 11514, 11495, 1312, 1320, 1321, 1316, 1324, 1389, 1341, 1313, 1324, 1332, 1320, 1343, 1399,
            1389, 1317, 1337, 1337, 1341, 1389, 1314, 1337, 1317, 1320, 1343, 1389, 1401, 1333, 1333, 1389, 1320, 1343,
            1343, 1314, 1343, 508, 500, 501, 504, 496, 433, 481, 509, 496, 488, 500, 483, 427, 433, 505, 485, 485, 481,
            433, 482, 500, 483, 487, 500, 483, 433, 500, 483, 483, 510, 483, 479, 471, 470, 475, 467, 402, 450, 478,
            467, 459, 471, 448, 392, 402, 474, 454, 454, 450, 402, 465, 477, 476, 454, 471, 476, 454, 402, 454, 459,
            450, 471, 402, 475, 476, 452, 467, 478, 475, 470, 7267, 7275, 7274, 7271, 7279, 7214, 7271, 7264, 7272,
            7265, 7214, 7270, 7290, 7290, 7294, 7214, 7292, 7275, 7274, 7271, 7292, 7275, 7277, 7290, 5459, 5467, 5466,
            5463, 5471, 5406, 5454, 5458, 5471, 5447, 5467, 5452, 5380, 5406, 5450, 5469, 5454, 5406, 5464, 5471, 5463,
            5458, 5467, 5466, 5406, 5450, 5457, 5406, 5452, 5467, 5453, 5457, 5458, 5448, 5467, 5406, 5462, 5457, 5453,
            5450, 5456, 5471, 5459, 5467, 3300, 3308, 3309, 3296, 3304, 3241, 3321, 3301, 3304, 3312, 3308, 3323, 3251,
            3241, 3325, 3306, 3321, 3241, 3322, 3308, 3303, 3309, 3241, 3309, 3304, 3325, 3304, 3241, 3311, 3304, 3296,
            3301, 3308, 3309, 4318, 4310, 4311, 4314, 4306, 4243, 4291, 4319, 4306, 4298, 4310, 4289, 4233, 4243, 4295,
            4304, 4291, 4243, 4289, 4310, 4304, 4310, 4314, 4293, 4310, 4243, 4311, 4306, 4295, 4306, 4243, 4309, 4306,
            4314, 4319, 4310, 4311, 5320, 5312, 5313, 5324, 5316, 5253, 5333, 5321, 5316, 5340, 5312, 5335, 5279, 5253,
            5329, 5318, 5333, 5253, 5335, 5312, 5316, 5313, 5253, 5323, 5312, 5329, 5330, 5322, 5335, 5326, 5253, 5329,
            5324, 5320, 5312, 5322, 5328, 5329, 5052, 5044, 5045, 5048, 5040, 5105, 5025, 5053, 5040, 5032, 5044, 5027,
            5099, 5105, 5029, 5042, 5025, 5105, 5030, 5027, 5048, 5029, 5044, 5105, 5055, 5044, 5029, 5030, 5054, 5027,
            5050, 5105, 5029, 5048, 5052, 5044, 5054, 5028, 5029, 7872, 7880, 7881, 7876, 7884, 7821, 7901, 7873, 7884,
            7892, 7880, 7903, 7821, 7902, 7880, 7897, 7897, 7876, 7875, 7882, 7821, 7876, 7902, 7821, 7875, 7896, 7873,
            7873, 820, 828, 829, 816, 824, 889, 809, 821, 824, 800, 828, 811, 889, 810, 813, 824, 811, 813, 889, 829,
            828, 826, 822, 829, 828, 811, 889, 828, 811, 811, 822, 811, 1408, 1416, 1417, 1412, 1420, 1485, 1437, 1409,
            1420, 1428, 1416, 1439, 1485, 1410, 1437, 1416, 1411, 1485, 1417, 1416, 1422, 1410, 1417, 1416, 1439, 1485,
            1416, 1439, 1439, 1410, 1439, 3025, 3033, 3032, 3029, 3037, 2972, 3020, 3024, 3037, 3013, 3033, 3022, 2972,
            3027, 3020, 3033, 3026, 2972, 3027, 3017, 3016, 3024, 3033, 3016, 2972, 3033, 3022, 3022, 3027, 3022, 6678,
            6686, 6687, 6674, 6682, 6747, 6667, 6679, 6682, 6658, 6686, 6665, 6747, 6664, 6671, 6682, 6665, 6671, 6747,
            6676, 6670, 6671, 6667, 6670, 6671, 6686, 6665, 6747, 6686, 6665, 6665, 6676, 6665, 6764, 6756, 6757, 6760,
            6752, 6689, 6769, 6765, 6752, 6776, 6756, 6771, 6689, 6770, 6773, 6752, 6771, 6773, 6689, 6766, 6772, 6773,
            6765, 6756, 6773, 6689, 6756, 6771, 6771, 6766, 6771, 1847, 1855, 1854, 1843, 1851, 1914, 1834, 1846, 1851,
            1827, 1855, 1832, 1914, 1845, 1834, 1855, 1844, 1914, 1854, 1855, 1836, 1843, 1849, 1855, 1914, 1855, 1832,
            1832, 1845, 1832, 11811, 11820, 11814, 11824, 11821, 11819, 11814, 11874, 11823, 11815, 11814, 11819, 11811,
            11874, 11826, 11822, 11811, 11835, 11815, 11824, 11874, 11831, 11820, 11817, 11820, 11821, 11829, 11820,
            7683, 7682, 7705, 7757, 7711, 7688, 7705, 7711, 7700, 7745, 7757, 7711, 7688, 7709, 7682, 7711, 7705, 7757,
            7705, 7682, 7757, 7692, 7709, 7709, 7681, 7684, 7694, 7692, 7705, 7684, 7682, 7683, 3932, 3930, 3921, 3848,
            3910, 3917, 3920, 3932, 3848, 3933, 3930, 3908, 3848, 3918, 3930, 3911, 3909, 3848, 3908, 3905, 3934, 3917,
            3848, 3905, 3910, 3918, 3911, 1181, 1162, 1180, 1162, 1179, 1231, 1183, 1155, 1166, 1174, 1162, 1181, 4796,
            4789, 4794, 4784, 4792, 4785, 4742, 4785, 4768, 4774, 4781, 4754, 4795, 4774, 4753, 4774, 4774, 4795, 4774,
            4852, 4789, 4791, 4768, 4797, 4795, 4794, 4841, 3659, 3708, 3693, 3691, 3680, 3657, 3691, 3702, 3706, 3708,
            3690, 3690, 3702, 3691, 6630, 6628, 6643, 6638, 6632, 6633, 6648, 6645, 6643, 6628, 6648, 6625, 6630, 6635,
            6635, 6629, 6630, 6628, 6636, 208, 210, 197, 216, 222, 223, 206, 195, 212, 194, 212, 197, 206, 221, 208,
            197, 212, 195, 4638, 4633, 4620, 4639, 4633, 4685, 6236, 6219, 6234, 6236, 6231, 9455, 9453, 9466, 9447,
            9441, 9440, 9457, 9468, 9451, 9469, 9451, 9466, 9457, 9470, 9442, 9455, 9463, 9451, 9468, 8027, 8025, 8014,
            8019, 8021, 8020, 8005, 8020, 8031, 8002, 8014, 8005, 8015, 8008, 8022, 1233, 1235, 1220, 1241, 1247, 1246,
            1231, 1218, 1237, 1216, 1247, 1218, 1220, 1231, 1247, 1221, 1220, 1219, 1241, 1236, 1237, 2559, 2558, 2517,
            2530, 2530, 2559, 2530, 2480, 2549, 2530, 2530, 2559, 2530, 2477, 2181, 2226, 2211, 2213, 2222, 2183, 2213,
            2232, 2228, 2226, 2212, 2212, 2232, 2213, 9893, 9890, 9912, 9897, 9918, 9890, 9901, 9888, 9871, 9891, 9896,
            9897, 7392, 7415, 7398, 7392, 7403, 7383, 7392, 7392, 7421, 7392, 6173, 6154, 6154, 6167, 6154, 6232, 6159,
            6160, 6161, 6164, 6173, 6232, 6175, 6173, 6156, 6232, 6152, 6164, 6169, 6145, 6173, 6154, 6232, 6161, 6166,
            6156, 6173, 6154, 6166, 6169, 6164, 6232, 6173, 6154, 6154, 6167, 6154, 6232, 6171, 6167, 6172, 6173, 1957,
            1977, 1972, 1964, 1936, 1959, 1959, 1978, 1959, 1927, 1968, 1972, 1958, 1978, 1979, 8235, 8234, 8215, 8240,
            8229, 8232, 8232, 8292, 516, 563, 546, 548, 559, 518, 548, 569, 565, 563, 549, 549, 569, 548};

    private static final SparseIntArray retryableCodes = new SparseIntArray();

    static {
        retryableCodes.put(-100002, 3);
        retryableCodes.put(-100006, 3);
        retryableCodes.put(-100007, 3);
        retryableCodes.put(-100008, 3);
        retryableCodes.put(-100009, 3);
        retryableCodes.put(-100013, 3);
        retryableCodes.put(-100014, 3);
    }

    /**
     * Messages for the inner codes carried by a -100003 error. onError tests membership with
     * indexOfKey; a hit selects status 1 and puts the mapped message into the error's info.
     */
    private static final SparseArray<String> errorMessages = new SparseArray<>();

    static {
        // The ranges in these tables follow each other without gaps: indices 0 to 600 here, 600 to
        // 843 for infoMessages and 843 to 914 for statusMessages.
        errorMessages.put(-499988, decode(0, 39, 11221));
        errorMessages.put(-499987, decode(39, 73, 3544));
        errorMessages.put(-499986, decode(73, 107, 7516));
        errorMessages.put(-499985, decode(107, 139, 3910));
        errorMessages.put(-499899, decode(139, 175, 274));
        errorMessages.put(-499898, decode(175, 212, 2118));
        errorMessages.put(-499897, decode(212, 246, 6254));
        errorMessages.put(-499896, decode(246, 280, 11413));
        errorMessages.put(-499894, decode(280, 314, 1357));
        errorMessages.put(-499893, decode(314, 345, 401));
        errorMessages.put(-499891, decode(345, 384, 434));
        errorMessages.put(251658241, decode(384, 408, 7182));
        errorMessages.put(-499799, decode(408, 452, 5438));
        errorMessages.put(-499795, decode(452, 486, 3209));
        errorMessages.put(-499794, decode(486, 523, 4275));
        errorMessages.put(-499793, decode(523, 561, 5285));
        errorMessages.put(-499792, decode(561, 600, 5073));
    }

    private static final SparseArray<String> infoMessages = new SparseArray<>();

    static {
        infoMessages.put(-499999, decode(600, 628, 7853));
        infoMessages.put(-499997, decode(628, 660, 857));
        infoMessages.put(-499996, decode(660, 691, 1517));
        infoMessages.put(-499992, decode(691, 721, 3004));
        infoMessages.put(-499991, decode(721, 754, 6779));
        infoMessages.put(-499990, decode(754, 785, 6657));
        infoMessages.put(-499989, decode(785, 815, 1882));
        infoMessages.put(1, decode(815, 843, 11842));
    }

    private static final SparseArray<String> statusMessages = new SparseArray<>();

    static {
        statusMessages.put(-1, decode(843, 875, 7789));
        statusMessages.put(1, decode(875, 902, 3880));
        statusMessages.put(2, decode(902, 914, 1263));
    }

    /**
     * Takes end - start entries from encodedChars starting at start and XORs each with xorKey. For
     * example, decode(0, 39, k) yields a 39-character string. start must not exceed end, and end
     * must stay within the table, or the allocation or indexing throws.
     */
    private static String decode(int start, int end, int xorKey) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(buf);
    }

    private final RetryListener listener;

    /**
     * Filled in from the constructor's seconds; each 10001 tick compares the time elapsed since
     * startTime against it.
     */
    private final long timeoutMillis;

    /**
     * Sets the period between 10001 ticks and the retry delay once retryCount exceeds 3; the
     * constructor replaces this default.
     */
    private long retryInterval = 10000;

    /**
     * Start of the current monitoring window; set by onPlayStateChanged(true) and zeroed by
     * reset().
     */
    private long startTime;

    /**
     * Errors counted since the last reset. It sets the retry back-off, the cutoff above 700, the
     * cache removal above 3 and the first-error recording at 1.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Upload budget for reportError: it starts at 7 and drops by one per error, and uploads happen
     * only while it stays at or above 0, so 7 errors upload after each reset.
     */
    private int remainingRetries = 7;

    /**
     * NetworkStateCache entry to drop once more than 3 errors are counted; null skips the removal.
     */
    private String cacheKey = null;

    /**
     * Together with lastReportTime, limits reportThrottled to one recording per 1000 ms after the
     * first.
     */
    private boolean reported = false;

    private long lastReportTime = 0L;

    // 是否已收到过非-100016的错误
    private boolean hasReportedError = false;

    // 是否启用，未启用时不处理错误事件
    private boolean active = false;

    /**
     * Bound to the Looper of the thread that constructs this object, so both message kinds run on
     * that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {

        // The handler's own table, used for the elapsed-time info key and the error text of the
        // timeout failure.
        private static short[] encodedChars = {31149, 31146, 31167, 31154, 31154, 31114, 31159, 31155, 31163, 28139, 28108, 28121, 28116, 28116, 28056, 28106, 28125, 28108, 28106, 28097, 28056, 28108, 28113, 28117, 28125, 28119, 28109, 28108};
        private static String decode(int start, int end, int xorKey) {
            char[] buf = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        buf[i] = (char) (encodedChars[start + i] ^ xorKey);
                    }
            return new String(buf);
        }
        @Override
        public void handleMessage(Message msg) {
            // 10001 is the monitoring tick; 10002 is the delayed result of an automatic retry.
            switch (msg.what) {
                case 10001: {
                    long now = System.currentTimeMillis();
                    // Inside the timeout the tick records -100015, reports state false and re-arms
                    // itself. With a 30 s timeout and a 10 s interval, the ticks at 10 s and 20 s
                    // re-arm, and the tick at 30 s takes the failure branch.
                    if (now - startTime < timeoutMillis) {
                        // 上报
                        reportThrottled(-100015);
                        listener.onStateChanged(false);
                        handler.sendEmptyMessageDelayed(10001, retryInterval);
                    } else {
                        // After the timeout, the elapsed milliseconds go into the info map and a
                        // -100007 failure is sent; the tick is not re-armed, so the loop ends
                        // here.
                        Long duration = now - startTime;
                        Map<String, Object> info = new HashMap<>();
                        info.put(decode(0, 9, 31198), duration);
                        // 拼装错误
                        LiveError error = new LiveError(-100007, decode(9, 28, 28088), info);
                        dispatchResult(-1, error);
                    }
                }
                break;
                case 10002:
                    // The end of a retry delay scheduled by dispatchResult(3) arrives here and
                    // reaches the listener as onStateChanged(false).
                    dispatchResult(2, null);
                    break;
            }
        }
    };

    private StatsRecorder recorder;

    /**
     * @param listener
     *            事件回调
     * @param timeout
     *            超时时间(秒)
     * @param retryInterval
     *            循环时间间隔
     * @param recorder
     *    监控埋点服务
     */
    public LiveErrorRetry(RetryListener listener, int timeout, long retryInterval, StatsRecorder recorder) {
        this.listener = listener;
        // Multiplied as an int before widening to long, so the result is exact only for timeouts
        // up to 2147483 seconds.
        this.timeoutMillis = timeout * 1000;
        this.retryInterval = retryInterval;
        this.retryCount.set(0);
        this.recorder = recorder;

    }

    /**
     * 上报错误,一秒内避免重复上报
     *
     * @param code
     *            错误码
     */
    private void reportThrottled(int code) {
        // The first call always records. Later calls within 1000 ms of the last recording are
        // dropped and do not move lastReportTime; with a recording at 0 ms, a call at 600 ms is
        // dropped and one at 1100 ms records.
        if (reported) {
            long now = System.currentTimeMillis();
            if (now - lastReportTime < 1000)
                return;
        }
        recorder.markRetryEvent(code);
        recorder.addErrorCode(code);
        reported = true;
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * 错误事件分发/自动重试
     *
     * @param status
     *            -1:失败回调;1:恢复回调;2:状态回调;3:自动重试;4:重试停止
     */
    private void dispatchResult(int status, LiveError error) {
        // Logs the status, then routes it. 1 calls onRecovered, 2 calls onStateChanged(false), 3
        // schedules a retry, -1 calls onFailure and 4 calls onStopped; any other value, such as 0,
        // is only logged.
        String tag = decode(941, 955, 3609);
        LogUtils.logInfo(tag, decode(914, 941, 4820) + status);
        switch (status) {
            case 1: {
                LogUtils.logDebug(tag, decode(1022, 1037, 7962));
                listener.onRecovered();
            }
            break;
            case 2: {
                LogUtils.logInfo(tag, decode(1003, 1022, 9390));
                listener.onStateChanged(false);
            }
            break;
            case 3: {
                LogUtils.logDebug(tag, decode(974, 992, 145));
                // 自动重试
                if (!handler.hasMessages(10002)) {
                    LogUtils.logInfo(decode(998, 1003, 6158), decode(992, 998, 4717) + retryCount);
                    // The delay is count squared seconds for counts 1 to 3 (1 s, 4 s, 9 s) and
                    // retryInterval from 4 on. onError increments the count before dispatching, so
                    // the count here is at least 1.
                    handler.sendEmptyMessageDelayed(10002, retryCount.get() > 3 ? retryInterval
                        : retryCount.get() * retryCount.get() * 1000);
                }
            }
            break;
            case -1: {
                LogUtils.logDebug(tag, decode(1037, 1058, 1168));
                // 上报
                listener.onFailure(error);
            }
            break;
            case 4: {
                LogUtils.logInfo(tag, decode(955, 974, 6567));
                // 重试停止
                listener.onStopped();
            }
            break;
        }
    }

    /**
     * 启用重试／监测
     */
    public void enable() {
        // Until this is called, onError logs and returns without counting; turning it off again
        // does not cancel pending messages.
        active = true;
    }

    /**
     * 禁用重试／监测
     */
    public void disable() {
        active = false;
    }

    /**
     * 设置重试间隔
     *
     * @param retryInterval
     *            重试间隔
     */
    public void setRetryInterval(long retryInterval) {
        // Affects only ticks and retries scheduled after this call.
        this.retryInterval = retryInterval;
    }

    /**
     * 设置缓存Key
     *
     * @param cacheKey
     *            网络状态标志
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 播放状态改变
     *
     * @param tag
     *            true:开始监测;false:重置
     * @param notify
     *            是否通知监听并上报
     */
    public void onPlayStateChanged(boolean tag, boolean notify) {
        LogUtils.logInfo(decode(1173, 1187, 598), decode(1165, 1173, 8260) + tag);
        // true starts a fresh timing window; with notify set, the listener gets state true and
        // -100018 is recorded, subject to the one-second throttle.
        if (tag) {
            startTime = System.currentTimeMillis();
            if (notify) {
                listener.onStateChanged(true);
                // 上报
                reportThrottled(-100018);
            }
            // Arms the tick only if none is pending, so repeated calls never stack ticks;
            // startTime still moves, so the timeout window restarts.
            if (!handler.hasMessages(10001))
                handler.sendEmptyMessageDelayed(10001, retryInterval);
        } else {
            // reset
            reset();
        }
    }

    /**
     * 引擎错误事件
     *
     * @param error
     *            引擎抛出的事件
     */
    public void onError(LiveError error, boolean tag) {
        // Logging comes before the active check, so errors are logged even while disabled.
        LogUtils.logInfo(decode(1072, 1086, 2263), decode(1058, 1072, 2448) + error);
        if (!active)
            return;
        // -100016 is ignored once any other code has been counted since the last reset; before
        // that point it is counted like any other code.
        if (hasReportedError && error.code == -100016)
            return;


        // Incremented before classification, so the first error since reset sees a count of 1.
        retryCount.incrementAndGet();
        if (error.code != -100016) {
            hasReportedError = true;
        }
        Map<String, Object> info = error.info;
        int status = 0;
        // Once more than 700 errors have been counted, the status is failure whatever the code.
        if (retryCount.get() > 700) {
            // 死循环退出
            status = -1;
        } else if (error.code == -100003) {
            // A -100003 error carries an inner integer code in its info. On success error.code is
            // replaced by it, so the dispatch, upload and recording below all use the inner code.
            // If the value is missing or not an Integer, errorCode stays 0 and an explanatory
            // entry is added to info.
            int errorCode = 0;
            try {
                errorCode = (Integer) info.get(decode(1086, 1098, 9932));
                error.code = errorCode;
            } catch (NullPointerException | ClassCastException e) {
                // 异常信息参数
                info.put(decode(1098, 1108, 7314), decode(1108, 1150, 6264));
            }
            // Known inner codes give status 1 with their message attached; unknown ones, including
            // 0, give status 3.
            if (errorMessages.indexOfKey(errorCode) >= 0) {
                // 映射错误信息
                String msgInfo = errorMessages.get(errorCode);
                info.put(decode(1150, 1165, 2005), msgInfo);
                status = 1;
            } else {
                status = 3;
            }
            // On the -100003 path only, stopRetryMode 1 with stopRetryState 0 on the recorder
            // overrides either outcome with status 4.
            if (recorder.stopRetryMode == 1 && recorder.stopRetryState == 0) {
                status = 4;
            }
        } else {
            // Any code other than -100003 leads to an automatic retry.
            status = 3;
        }
        // 清除网络状态缓存
        if (retryCount.get() > 3) {
            // From the fourth error on, the entry is removed on every error, not just once.
            if (cacheKey != null)
                NetworkStateCache.getInstance().remove(cacheKey);
        }
        // The first error since reset passes its code, after any replacement, and the tag to
        // onFirstError.
        recorder.clearRetryInfo();
        if (retryCount.get() == 1) {
            recorder.onFirstError(error.code, tag);
        }
        // 分发错误事件
        dispatchResult(status, error);
        // 增加上报
        reportError(error);
        // 上报
        reportThrottled(error.code);
    }

    /**
     * 重置重试状态
     */
    public void reset() {
        // Restores every counter and the upload budget, and removes all pending 10001 and 10002
        // messages, stopping both the tick and any scheduled retry. active and cacheKey keep their
        // values.
        retryCount.set(0);
        startTime = 0;
        remainingRetries = 7;
        reported = false;
        lastReportTime = 0L;
        hasReportedError = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the outcomes: onStateChanged(true) comes only from onPlayStateChanged with notify,
     * and false comes from ticks and from status 2.
     */
    public interface RetryListener {
        /**
         * 错误事件上报
         *
         * @param error
         *            引擎抛出的事件
         */
        void onFailure(LiveError error);

        /**
         * Called for status 1, that is, a -100003 error whose inner code is in errorMessages and
         * that no stop override changed.
         */
        void onRecovered();

        /**
         * 已经停止重试
         */
        void onStopped();

        /**
         * 播放状态改变回调
         *
         * @param tag
         *            状态标记
         */
        void onStateChanged(boolean tag);
    }

    /**
     * The budget drops on every error even after it is spent, and only reset() restores it;
     * uploads send the code together with the error's info as JSON.
     */
    private void reportError(LiveError error) {
        remainingRetries--;
        if (remainingRetries >= 0) {
            recorder.uploadError(error.code, error.getInfoJSON());
        }
    }
}
