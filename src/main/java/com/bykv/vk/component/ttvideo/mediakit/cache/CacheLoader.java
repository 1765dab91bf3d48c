/*
 * Resolves a cache entry for key by racing a background lookup against a ten-second timeout. load
 * submits a Runnable to TaskExecutor that asks PreloadManager.instance for the key's response
 * data, then posts a TimeoutTask to the handler. The lookup and the timeout both go through
 * claimLoaded, a synchronized test-and-set on loaded, so whichever reaches it first decides the
 * result and the other drops out. A successful lookup stores a type 4 CacheEntry with an expiry in
 * CacheManager and passes it to complete. A missing result, a submit failure or the timeout passes
 * an empty type 4 entry to deliver, and cancel and release cancel the stored Future.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class CacheLoader extends BaseLoader {
    /**
     * Shared table for decode in this class; each call passes a start index, an end index and a
     * key, and the slice becomes the log format or tag passed to LogUtils.logDebug.
     */
    private static short[] encoded = {4446, 4446, 4446, 4446, 4369, 4378, 4368, 4436, 4375, 4373, 4376, 4376, 4436, 4375, 4353, 4359, 4352, 4379, 4377, 4436, 4380, 4352, 4352, 4356, 4368, 4378, 4359, 4440, 4436, 4369, 4364, 4375, 4369, 4356, 4352, 4381, 4379, 4378, 4430, 4433, 4359, 4436, 4380, 4379, 4359, 4352, 4430, 4433, 4359, 7732, 7682, 7684, 7683, 7704, 7706, 7743, 7715, 7715, 7719, 7731, 7737, 7716};
    /**
     * Future of the submitted lookup; it stays null when TaskExecutor queues the task instead of
     * starting it, since submit then returns null, and it is cleared after cancellation.
     */
    private Future loadFuture;
    /**
     * Set only by claimLoaded and never reset in this class, so a loader's lookup and timeout can
     * claim the result only once between them.
     */
    private boolean loaded = false;

    // Gives up on the load when no result has arrived before the timeout fires
    private static class TimeoutTask implements Runnable {
        /**
         * Table for this class's own decode, separate from the outer CacheLoader table.
         */
        private static short[] encoded = {-25954, -25954, -25954, -25954, -25894, -25890, -25917, -25889, -25898, -25890, -25898, -25891, -25913, -25965, -25897, -25898, -25889, -25902, -25910, -25898, -25897, -25965, -25904, -25893, -25898, -25904, -25896, -25965, -25899, -25892, -25919, -25965, -25904, -25914, -25920, -25913, -25892, -25890, -25965, -25893, -25913, -25913, -25917, -25897, -25891, -25920, -19216, -19258, -19264, -19257, -19236, -19234, -19205, -19225, -19225, -19229, -19209, -19203, -19232, -21246, -21246, -21246, -21246, -21171, -21178, -21172, -21240, -21183, -21179, -21160, -21180, -21171, -21179, -21171, -21178, -21156, -21240, -21172, -21171, -21180, -21175, -21167, -21171, -21172, -21240, -21173, -21184, -21171, -21173, -21181, -21240, -21170, -21177, -21158, -21240, -21173, -21155, -21157, -21156, -21177, -21179, -21240, -21184, -21156, -21156, -21160, -21172, -21178, -21157, -21244, -21240, -21172, -21178, -21157, -21240, -21177, -21174, -21182, -21171, -21173, -21156, -21240, -21178, -21155, -21180, -21180, -17809, -17809, -17809, -17809, -17888, -17877, -17887, -17819, -17876, -17880, -17867, -17879, -17888, -17880, -17888, -17877, -17871, -17819, -17887, -17888, -17879, -17884, -17860, -17888, -17887, -17819, -17882, -17875, -17888, -17882, -17874, -17819, -17882, -17884, -17877, -17882, -17888, -17879, -17819, -17882, -17872, -17866, -17871, -17878, -17880, -17819, -17875, -17871, -17871, -17867, -17887, -17877, -17866, -17815};
        /**
         * Weak so the delayed handler message does not keep the loader reachable; if it has been
         * collected by the time the timeout runs, run only logs and returns.
         */
        private final WeakReference<CacheLoader> owner;

        /**
         * Copies encoded from index i up to but not including i2 into chars, XOR-ing each with i3
         * and keeping the low 16 bits; i2 below i gives a negative array size and throws.
         */
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        public TimeoutTask(CacheLoader cacheLoader) {
            this.owner = new WeakReference<>(cacheLoader);
        }

        @Override
        public void run() {
            // The timeout logs that it fired before it looks up the owner.
            String logFormat = decode(0, 46, -25933);
            Object[] objArr = new Object[0];
            String format = String.format(logFormat, objArr);
            String logTag = decode(46, 59, -19277);
            LogUtils.logDebug(logTag, format);
            CacheLoader cacheLoader = this.owner.get();
            if (cacheLoader == null) {
                logFormat = decode(59, 126, -21208);
                objArr = new Object[0];
                LogUtils.logDebug(logTag, String.format(logFormat, objArr));
                return;
            }
            // claimLoaded returns false when the lookup task already claimed the result, so a
            // finished load is not overridden; otherwise the timeout wins and delivers an empty
            // type 4 entry with null value and expiry 0.
            if (cacheLoader.claimLoaded()) {
                // Cancelling first sets cancelled and cancels the lookup's Future with
                // interruption allowed; the lookup task would drop its result anyway, because its
                // own claimLoaded now returns false.
                cacheLoader.cancel();
                String cancelFormat = decode(126, 180, -17851);
                objArr = new Object[0];
                LogUtils.logDebug(logTag, String.format(cancelFormat, objArr));
                cacheLoader.deliver(new CacheEntry(4, cacheLoader.key, null, 0, cacheLoader.tag));
            }
        }
    }

    /**
     * Same slicing and XOR scheme as TimeoutTask.decode, over this class's table; used for the log
     * format and tag in the catch path of load.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public CacheLoader(String key, Handler handler) {
        super(key, handler);
    }

    /**
     * Synchronized test-and-set shared by the worker thread and the handler's thread: the first
     * caller flips loaded and gets true, every later caller gets false.
     */
    private synchronized boolean claimLoaded() {
        if (this.loaded) {
            return false;
        }
        this.loaded = true;
        return true;
    }

    @Override
    public void load() {
        try {
            // The lookup runs on TaskExecutor; when 64 tasks are already running it is queued and
            // submit returns null instead of a Future.
            this.loadFuture = TaskExecutor.submit(new Runnable() {
                // Table and decode private to the lookup task, using the same slicing and XOR
                // scheme as the outer class.
                private static short[] encoded = {-19901, -19901, -19901, -19901, -19955, -19953, -19966, -19966, -19890, -19955, -19941, -19939, -19942, -19967, -19965, -19890, -19962, -19942, -19942, -19938, -19958, -19968, -19939, -19902, -19890, -19962, -19967, -19939, -19942, -19884, -19893, -19939, -19890, -19955, -19941, -19939, -19942, -19967, -19965, -19890, -19938, -19953, -19940, -19939, -19957, -19940, -19884, -19893, -19958, -17120, -17130, -17136, -17129, -17140, -17138, -17109, -17097, -17097, -17101, -17113, -17107, -17104, -24603, -24603, -24603, -24603, -24661, -24662, -24663, -24658, -24646, -24669, -24645, -24593, -24662, -24649, -24641, -24666, -24643, -24662, -24661, -24645, -24666, -24670, -24662, -24587, -24598, -24661, -24593, -24663, -24672, -24643, -24660, -24662, -24593, -24662, -24649, -24641, -24666, -24643, -24662, -24661, -24645, -24666, -24670, -24662, -24587, -24598, -24661, -24593, -22604, -22604, -22604, -22604, -22533, -22544, -22534, -22594, -22531, -22529, -22542, -22542, -22594, -22531, -22549, -22547, -22550, -22543, -22541, -22594, -22538, -22550, -22550, -22546, -22534, -22544, -22547, -22606, -22594, -22547, -22549, -22531, -22594, -22537, -22546, -22542, -22537, -22547, -22550, -22620, -22597, -22547, -22594, -22538, -22543, -22547, -22550, -22620, -22597, -22547, -22454, -22454, -22454, -22454, -22523, -22514, -22524, -22464, -22525, -22527, -22516, -22516, -22464, -22525, -22507, -22509, -22508, -22513, -22515, -22464, -22520, -22508, -22508, -22512, -22524, -22514, -22509, -22452, -22464, -22510, -22523, -22509, -22507, -22516, -22508, -22464, -22514, -22507, -22516, -22516, -22464, -22513, -22510, -22464, -22519, -22512, -22516, -22519, -22509, -22508, -22464, -22514, -22507, -22516, -22516, -22464, -22520, -22513, -22509, -22508, -22438, -22459, -22509};

                private static String decode(int i, int i2, int i3) {
                    char[] cArr = new char[(i2 - i)];
                    for (int i4 = 0; i4 < i2 - i; i4++) {
                        cArr[i4] = (char) (encoded[i + i4] ^ i3);
                    }
                    return new String(cArr);
                }

                @Override
                @SuppressLint({"CI_DefaultLocale"})
                public void run() {
                    String logFormat = decode(0, 49, -19858);
                    Object[] objArr = new Object[2];
                    // The second log argument is 1 when PreloadManager.instance exists and 0
                    // otherwise.
                    int instanceFlag = 0;
                    objArr[0] = CacheLoader.this.key;
                    if (PreloadManager.instance != null) {
                        instanceFlag = 1;
                    }
                    objArr[1] = Integer.valueOf(instanceFlag);
                    String logTag = decode(49, 62, -17053);
                    LogUtils.logDebug(logTag, String.format(logFormat, objArr));
                    ResponseData responseData = null;
                    // instance is read again here rather than reused from the check above, so
                    // responseData stays null if it is unset at this point.
                    if (PreloadManager.instance != null) {
                        responseData = PreloadManager.instance.query(CacheLoader.this.key);
                    }
                    // The claim comes after the query, so a slow query that loses to the timeout
                    // drops its result without touching CacheManager or the callbacks.
                    if (!CacheLoader.this.claimLoaded()) {
                        return;
                    }
                    // No data or an empty url counts as a miss: an empty type 4 entry with expiry
                    // 0 is logged and delivered.
                    if (responseData == null || TextUtils.isEmpty(responseData.url)) {
                        CacheEntry cacheEntry = new CacheEntry(4, CacheLoader.this.key, null, 0, CacheLoader.this.tag);
                        logFormat = decode(160, 223, -22432);
                        objArr = new Object[1];
                        objArr[0] = CacheLoader.this.key;
                        LogUtils.logDebug(logTag, String.format(logFormat, objArr));
                        CacheLoader.this.deliver(cacheEntry);
                        return;
                    }
                    logFormat = decode(62, 110, -24625);
                    objArr = new Object[2];
                    objArr[0] = PreloadManager.intervalSeconds;
                    objArr[1] = PreloadManager.retryCount;
                    LogUtils.logDebug(logTag, String.format(logFormat, objArr));
                    // A positive PreloadManager.retryCount overrides the response's maxAge as
                    // lifetime in seconds. For example retryCount 0 and maxAge 300 give an expiry
                    // of now plus 300000 ms, while retryCount 30 gives now plus 30000 ms whatever
                    // maxAge is.
                    long lifetime = PreloadManager.retryCount > 0 ? (long) PreloadManager.retryCount : responseData.maxAge;
                    CacheEntry loadedEntry = new CacheEntry(4, CacheLoader.this.key, responseData.url, System.currentTimeMillis() + (lifetime * 1000), CacheLoader.this.tag);
                    // The entry is put into CacheManager before complete runs, so it is already
                    // stored under key when completion is reported.
                    CacheManager.getInstance().put(CacheLoader.this.key, loadedEntry);
                    CacheLoader.this.complete(loadedEntry);
                    logFormat = decode(110, 160, -22626);
                    objArr = new Object[2];
                    objArr[0] = responseData.url;
                    objArr[1] = CacheLoader.this.key;
                    LogUtils.logDebug(logTag, String.format(logFormat, objArr));
                }
            });
        } catch (Exception e) {
            // Reached if submitting throws; the miss is delivered at once, and the timeout below
            // is still posted.
            String logFormat = decode(0, 49, 4468);
            Object[] objArr = new Object[2];
            objArr[0] = e;
            objArr[1] = this.key;
            String logTag = decode(49, 62, 7799);
            LogUtils.logDebug(logTag, String.format(logFormat, objArr));
            deliver(new CacheEntry(4, this.key, null, 0, this.tag));
        }
        // Posted after the submit attempt whether or not it succeeded; the lookup has 10000 ms to
        // claim the result before the timeout does.
        this.handler.postDelayed(new TimeoutTask(this), 10000);
    }

    @Override
    public void cancel() {
        // Only the first cancel acts; the Future is cancelled with interruption allowed and then
        // dropped, so a later release finds nothing left to cancel.
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.loadFuture != null) {
                this.loadFuture.cancel(true);
                this.loadFuture = null;
            }
        }
    }

    @Override
    public void release() {
        // Runs the base cleanup first, then the same Future cancellation as cancel, without
        // checking or setting cancelled.
        super.release();
        if (this.loadFuture != null) {
            this.loadFuture.cancel(true);
            this.loadFuture = null;
        }
    }
}
