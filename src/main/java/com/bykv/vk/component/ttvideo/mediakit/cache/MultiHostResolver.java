/*
 * Resolves a list of host names to IP addresses on a background task and stores each successful
 * result in the shared CacheManager, keyed by host, without reporting back to any caller.
 * resolveAsync submits the work to TaskExecutor and then posts a MultiHostTimeout on the given
 * Handler, whether or not the submission succeeded. The worker and the timeout share the cancelled
 * and resolved flags. The worker checks cancelled before each host and sets resolved only after
 * the loop ends. The timeout cancels the resolver if resolved is still false when it runs.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.concurrent.Future;

// 与 SingleHostResolver 类似，host 为数组，每个都会尝试，不需要 callback
public class MultiHostResolver {
    // XOR-encoded string table
    private static short[] ENCODED = {3702, 3702, 3702, 3702, 3641, 3634, 3640, 3708, 3647, 3645, 3632, 3632, 3708,
            3632, 3635, 3647, 3645, 3632, 3708, 3640, 3634, 3631, 3696, 3708, 3641, 3620, 3647, 3641, 3628, 3624, 3637,
            3635, 3634, 3686, 3705, 3631, 6344, 6379, 6398, 6377, 6370, 6362, 6379, 6392, 6393, 6383, 6342, 6373, 6377,
            6379, 6374, 6350, 6340, 6361, 6338, 6373, 6393, 6398, 6393};
    /**
     * Tried in array order on the worker thread; null or empty entries are skipped rather than
     * treated as failures.
     */
    public String[] hosts;
    /**
     * Overwritten by the worker for each successful lookup, so it holds only the addresses of the
     * latest host resolved.
     */
    private InetAddress[] addresses;
    protected Handler handler;
    /**
     * Set by the worker only when the loop has run past the last host; the timeout reads it to
     * decide whether to cancel.
     */
    private boolean resolved = false;
    /**
     * Handle from TaskExecutor.submit, kept so cancel can interrupt the worker; it stays null if
     * submission threw, and is cleared by cancel.
     */
    private Future resolveTask;
    /**
     * Once set, it stays true: the worker polls it before each host, and cancel uses it to return
     * early on repeat calls.
     */
    protected boolean cancelled = false;
    /**
     * Copied into every CacheEntry the worker builds, as read at the moment each entry is created.
     */
    public String networkTag;
    protected BaseRequest listener = null;

    /**
     * Builds a string of end - start chars by XOR-ing each ENCODED entry in the half-open range
     * [start, end) with key and keeping the low 16 bits as a char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public MultiHostResolver(String[] hosts, Handler handler) {
        this.hosts = hosts;
        this.handler = handler;
    }

    /**
     * Returns at once; every lookup happens on the TaskExecutor thread, and only the timeout is
     * scheduled on the Handler.
     */
    public void resolveAsync() {
        try {
            resolveTask = TaskExecutor.submit(new Runnable() {
                // XOR-encoded string table
                private final short[] encoded = {-25540, -25569, -25590, -25571, -25578, -25554, -25569, -25588,
                        -25587, -25573, -25550, -25583, -25571, -25569, -25582, -25542, -25552, -25555, -25546, -25583,
                        -25587, -25590, -25587, -21315, -21315, -21315, -21315, -21261, -21263, -21252, -21252, -21328,
                        -21252, -21249, -21261, -21263, -21252, -21328, -21260, -21250, -21277, -21328, -21262, -21263,
                        -21276, -21261, -21256, -21328, -21280, -21263, -21278, -21277, -21259, -23227, -18040, -18033,
                        -18029, -18028, -17958, -17979, -18029, -17984, -18032, -18047, -18029, -18030, -18029, -18043,
                        -17984, -18029, -18027, -18045, -17984, -18030, -18043, -18029, -18027, -18036, -18028, -17958,
                        -17979, -18029, -16416, -16416, -16416, -16416, -16466, -16465, -16468, -16469, -16449, -16474,
                        -16450, -16406, -16465, -16462, -16454, -16477, -16456, -16465, -16466, -16450, -16477, -16473,
                        -16465, -16400, -16401, -16466, -16406, -16468, -16475, -16456, -16471, -16465, -16406, -16465,
                        -16462, -16454, -16477, -16456, -16465, -16466, -16450, -16477, -16473, -16465, -16400, -16401,
                        -16466, -16406, -24673, -24680, -24700, -24701, -24627, -24622, -24700, -24617, -24697, -24682,
                        -24700, -24699, -24700, -24686, -24617, -24686, -24699, -24699, -24627, -24622, -24700, -23500,
                        -23500, -23500, -23500, -23429, -23440, -23430, -23490, -23427, -23425, -23438, -23438, -23490,
                        -23438, -23439, -23427, -23425, -23438, -23490, -23430, -23440, -23443, -23490, -23428, -23425,
                        -23446, -23427, -23434, -23490, -23442, -23425, -23444, -23443, -23429};

                // Same XOR scheme as the outer decode, applied to this Runnable's own table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                @SuppressLint("CI_DefaultLocale")
                public void run() {
                    String tag = decode(0, 23, -25474);
                    LogUtils.logDebug(tag, decode(23, 53, -21360));
                    // Before each host, the loop exits without setting resolved if cancel was
                    // called or Future.cancel(true) interrupted the thread.
                    for (int i = 0; i < hosts.length; i++) {
                        if (cancelled || Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        if (TextUtils.isEmpty(hosts[i])) {
                            continue;
                        }

                        try {
                            // Blocking DNS lookup. Any Throwable is logged and that host is
                            // skipped, so one bad name does not stop the hosts after it.
                            addresses = InetAddress.getAllByName(hosts[i]);
                        } catch (Throwable e) {
                            LogUtils.logDebug(tag, String.format(decode(130, 151, -24585), hosts[i], e.getMessage()));
                            continue;
                        }
                        // Joins the non-empty address texts with a one-character separator and no
                        // leading separator. For example, addresses A, an empty one, and B give A,
                        // then the separator, then B.
                        String ips = "";
                        for (int j = 0; j < addresses.length; j++) {
                            String ip = addresses[j].getHostAddress();
                            if (TextUtils.isEmpty(ip)) {
                                continue;
                            }

                            if (TextUtils.isEmpty(ips)) {
                                ips = ips + ip;
                            } else {
                                ips = ips + decode(53, 54, -23191);
                                ips = ips + ip;
                            }
                        }
                        LogUtils.logDebug(tag, String.format(decode(54, 82, -17952), hosts[i], ips));
                        // A host whose addresses all had empty text is not cached.
                        if (TextUtils.isEmpty(ips)) {
                            continue;
                        }

                        // put ips to cache for next time use

                        LogUtils.logDebug(tag, String.format(decode(82, 130, -16438), PreloadManager.intervalSeconds, PreloadManager.retryCount));
                        // Cache lifetime in seconds: a positive retryCount wins, otherwise
                        // intervalSeconds is used. For example, retryCount 0 and intervalSeconds
                        // 30 give 30, so the entry expires 30000 ms after now.
                        int timeout = PreloadManager.retryCount > 0 ? PreloadManager.retryCount : PreloadManager.intervalSeconds;
                        // The 0 and the networkTag are passed through unchanged; the fourth
                        // argument is an absolute expiry time in epoch milliseconds.
                        CacheEntry cacheEntry = new CacheEntry(0, hosts[i], ips, timeout * 1000 + System.currentTimeMillis(), networkTag);
                        CacheManager.getInstance().put(hosts[i], cacheEntry);
                    }

                    // Reached only if the loop finishes; a cancel that interrupts an InetAddress
                    // call is seen as that host's exception, and the loop stops before the next host.
                    resolved = true;
                    LogUtils.logDebug(tag, decode(151, 185, -23522));
                }
            });
        } catch (Exception e) {
            // A failed submission is only logged here; the timeout below is still posted and will
            // find resolved false.
            LogUtils.logDebug(decode(36, 59, 6282), String.format(decode(0, 36, 3676), e));
        }
        // Runs 10000 ms later on the Handler's thread, whether the worker finished, failed, is
        // still running or was never submitted.
        handler.postDelayed(new MultiHostTimeout(this), 10000L);
    }

    /**
     * Returns at once if already cancelled. Interrupting the future can make a blocked lookup
     * throw, and the loop stops at its next host check. Entries already put in the cache are left
     * there.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;

        if (resolveTask != null) {
            resolveTask.cancel(true);
            resolveTask = null;
        }
    }

    /**
     * Posted by resolveAsync. Holds the resolver only weakly, so the pending Handler message does
     * not keep it reachable, and cancels it if the worker has not finished.
     */
    private static class MultiHostTimeout implements Runnable {
        // XOR-encoded string table
        private static short[] ENCODED = {-22912, -22912, -22912, -22912, -22844, -22848, -22819, -22847, -22840,
                -22848, -22840, -22845, -22823, -22899, -22839, -22840, -22847, -22836, -22828, -22840, -22839, -22899,
                -22834, -22843, -22840, -22834, -22842, -22899, -22837, -22846, -22817, -22899, -22847, -22846, -22834,
                -22836, -22847, -22899, -22839, -22845, -22818, -17965, -17936, -17947, -17934, -17927, -17983, -17936,
                -17949, -17950, -17932, -17955, -17922, -17934, -17936, -17923, -17963, -17953, -17982, -17959, -17922,
                -17950, -17947, -17950, -19244, -19244, -19244, -19244, -19301, -19312, -19302, -19234, -19305, -19309,
                -19314, -19310, -19301, -19309, -19301, -19312, -19318, -19234, -19302, -19301, -19310, -19297, -19321,
                -19301, -19302, -19234, -19299, -19306, -19301, -19299, -19307, -19234, -19304, -19311, -19316, -19234,
                -19310, -19311, -19299, -19297, -19310, -19234, -19302, -19312, -19315, -19246, -19234, -19302, -19312,
                -19315, -19234, -19311, -19300, -19308, -19301, -19299, -19318, -19234, -19312, -19317, -19310, -19310,
                -22861, -22861, -22861, -22861, -22788, -22793, -22787, -22855, -22800, -22796, -22807, -22795, -22788,
                -22796, -22788, -22793, -22803, -22855, -22787, -22788, -22795, -22792, -22816, -22788, -22787, -22855,
                -22790, -22799, -22788, -22790, -22798, -22855, -22790, -22792, -22793, -22790, -22788, -22795, -22855,
                -22795, -22794, -22790, -22792, -22795, -22855, -22787, -22793, -22806, -22859};

        /**
         * Cleared by the garbage collector once nothing else references the resolver.
         */
        private final WeakReference<MultiHostResolver> ref;

        /**
         * Same XOR decoding as the outer class, over this class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public MultiHostTimeout(MultiHostResolver resolver) {
            this.ref = new WeakReference<MultiHostResolver>(resolver);
        }

        @Override
        public void run() {
            String startMessage = String.format(decode(0, 41, -22867), new Object[0]);
            String tag = decode(41, 64, -18031);
            LogUtils.logDebug(tag, startMessage);
            // Null when the resolver has already been collected; then only a log line is written.
            MultiHostResolver resolver = ref.get();
            if (resolver == null) {
                LogUtils.logDebug(tag, String.format(decode(64, 126, -19202), new Object[0]));
                return;
            }

            // resolved is true only after the worker passed every host. A resolver whose task is
            // still running, was cancelled or was never submitted is therefore cancelled here.
            if (!resolver.resolved) {
                resolver.cancel();
                LogUtils.logDebug(tag, String.format(decode(126, 175, -22887), new Object[0]));
            }
        }
    }
}
