/*
 * Resolves one host name, the key inherited from BaseLoader, to IP addresses on a TaskExecutor
 * thread. It caches a success in CacheManager and passes it to complete. A failed lookup, an empty
 * address list, a submission error or a timeout is passed to deliver as a CacheEntry with a null
 * address string and expiry 0. load submits the lookup and then posts a SingleHostTimeout that
 * runs 10000 ms later on the loader's Handler. The worker and the timeout race through the
 * synchronized claimResolved: only the first to claim reports, and the other returns without
 * reporting.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.concurrent.Future;

public class SingleHostResolver extends BaseLoader {
    // XOR-encoded string table
    private static short[] ENCODED = {589, 589, 589, 589, 514, 521, 515, 583, 516, 518, 523, 523, 583, 523, 520, 516,
            518, 523, 583, 515, 521, 532, 587, 583, 514, 543, 516, 514, 535, 531, 526, 520, 521, 605, 578, 532, 583,
            527, 520, 532, 531, 605, 578, 532, 6071, 6036, 6040, 6042, 6039, 6079, 6069, 6056};
    /**
     * Written by the worker from getAllByName and read only later in that same run.
     */
    private InetAddress[] addresses;
    /**
     * Handle for interrupting the worker; null if submission threw, and cleared by cancel or
     * release.
     */
    private Future resolveTask;
    /**
     * Changed only inside claimResolved, from false to true, and never reset.
     */
    private boolean resolved = false;

    /**
     * Builds end - start chars by XOR-ing each ENCODED entry in [start, end) with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public SingleHostResolver(String host, Handler handler) {
        super(host, handler);
    }

    /**
     * Atomic test-and-set under the instance lock: it returns true to the first caller only. For
     * example, if the lookup returns after the timeout has claimed, the worker gets false and
     * drops its result without caching or reporting it.
     */
    private synchronized boolean claimResolved() {
        if (this.resolved) {
            return false;
        }
        this.resolved = true;
        return true;
    }

    /**
     * Returns at once; the timeout is posted even when submission fails.
     */
    @Override
    public void load() {
        try {
            resolveTask = TaskExecutor.submit(new Runnable() {
                // XOR-encoded string table
                private final short[] encoded = {-16907, -16907, -16907, -16907, -16965, -16967, -16972, -16972,
                        -16904, -16972, -16969, -16965, -16967, -16972, -16904, -16964, -16970, -16981, -16908, -16904,
                        -16976, -16969, -16981, -16980, -16926, -16899, -16981, -17144, -17109, -17113, -17115, -17112,
                        -17152, -17142, -17129, -23954, -23954, -23954, -23954, -24031, -24022, -24032, -23964, -24025,
                        -24027, -24024, -24024, -23964, -24024, -24021, -24025, -24027, -24024, -23964, -24032, -24022,
                        -24009, -23960, -23964, -24022, -24021, -24016, -23964, -24029, -24031, -24016, -23964, -24027,
                        -24032, -24032, -24010, -24031, -24009, -24009, -23964, -24020, -24021, -24009, -24016, -23938,
                        -23967, -24009, -25886, -22673, -22673, -22673, -22673, -22752, -22741, -22751, -22683, -22746,
                        -22748, -22743, -22743, -22683, -22743, -22742, -22746, -22748, -22743, -22683, -22751, -22741,
                        -22730, -22679, -22683, -22740, -22731, -22743, -22740, -22730, -22735, -22683, -22741, -22736,
                        -22743, -22743, -22683, -22739, -22742, -22730, -22735, -22657, -22688, -22730, -21205, -21205,
                        -21205, -21205, -21147, -21148, -21145, -21152, -21132, -21139, -21131, -21215, -21148, -21127,
                        -21135, -21144, -21133, -21148, -21147, -21131, -21144, -21140, -21148, -21189, -21212, -21147,
                        -21215, -21145, -21138, -21133, -21150, -21148, -21215, -21148, -21127, -21135, -21144, -21133,
                        -21148, -21147, -21131, -21144, -21140, -21148, -21189, -21212, -21147, -21215, -22078, -22078,
                        -22078, -22078, -22131, -22138, -22132, -22072, -22133, -22135, -22140, -22140, -22072, -22140,
                        -22137, -22133, -22135, -22140, -22072, -22132, -22138, -22117, -22076, -22072, -22117, -22115,
                        -22133, -22072, -22143, -22120, -22140, -22143, -22117, -22116, -22062, -22067, -22117, -22072,
                        -22144, -22137, -22117, -22116, -22062, -22067, -22117, -17906, -17906, -17906, -17906, -17855,
                        -17846, -17856, -17916, -17849, -17851, -17848, -17848, -17916, -17848, -17845, -17849, -17851,
                        -17848, -17916, -17856, -17846, -17833, -17912, -17916, -17855, -17846, -17856, -17916, -17855,
                        -17828, -17849, -17855, -17836, -17840, -17843, -17845, -17846, -17890, -17919, -17833, -17916,
                        -17844, -17845, -17833, -17840, -17890, -17919, -17833};

                // Same XOR scheme as the outer decode, over this Runnable's own table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    // key is the host being resolved and is read from the enclosing loader.
                    String startMessage = String.format(decode(0, 27, -16936), key);
                    String tag = decode(27, 35, -17084);
                    LogUtils.logDebug(tag, startMessage);
                    try {
                        // Blocking DNS call; an interrupt from cancel(true) or any lookup error is
                        // handled by the catch below.
                        addresses = InetAddress.getAllByName(key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Claims before reporting, so a failure that arrives after the timeout has
                        // already reported is ignored.
                        if (!claimResolved()) {
                            return;
                        }
                        LogUtils.logDebug(tag, String.format(decode(219, 267, -17884), e, key));
                        // The loader's tag is named through SingleHostResolver.this because the
                        // local variable tag shadows it.
                        deliver(new CacheEntry(0, key, null, 0, SingleHostResolver.this.tag));
                        return;
                    }
                    // Success is claimed too, before any cache write, so a result that arrives
                    // after the timeout is neither cached nor completed.
                    if (!claimResolved()) {
                        return;
                    }
                    if (addresses == null) {
                        LogUtils.logDebug(tag, String.format(decode(35, 82, -23996), key));
                        deliver(new CacheEntry(0, key, null, 0, SingleHostResolver.this.tag));
                        return;
                    }

                    // Joins the non-empty address texts with a one-character separator and no
                    // leading separator.
                    String ips = "";
                    for (int i = 0; i < addresses.length; i++) {
                        String ip = addresses[i].getHostAddress();
                        if (TextUtils.isEmpty(ip)) {
                            continue;
                        }

                        if (TextUtils.isEmpty(ips)) {
                            ips = ips + ip;
                        } else {
                            ips = ips + decode(82, 83, -25906);
                            ips = ips + ip;
                        }
                    }
                    // If every address had empty text, the host is reported as unresolved, like a
                    // failed lookup.
                    if (TextUtils.isEmpty(ips)) {
                        LogUtils.logDebug(tag, String.format(decode(83, 126, -22715), key));
                        deliver(new CacheEntry(0, key, null, 0, SingleHostResolver.this.tag));
                        return;
                    }

                    LogUtils.logDebug(tag, String.format(decode(126, 174, -21247), PreloadManager.intervalSeconds, PreloadManager.retryCount));
                    // Lifetime in seconds, the same rule as MultiHostResolver: a positive
                    // retryCount, otherwise intervalSeconds. With retryCount 5, the expiry is now
                    // plus 5000 ms.
                    int timeout = PreloadManager.retryCount > 0 ? PreloadManager.retryCount : PreloadManager.intervalSeconds;
                    CacheEntry cacheEntry = new CacheEntry(0, key, ips, System.currentTimeMillis() + timeout * 1000, SingleHostResolver.this.tag);
                    // The entry goes into the cache before complete is called, so it is already
                    // stored when the caller is notified.
                    CacheManager.getInstance().put(key, cacheEntry);
                    complete(cacheEntry);
                    LogUtils.logDebug(tag, String.format(decode(174, 219, -22040), ips, key));
                }
            });
        } catch (Exception e) {
            // A submission failure is reported at once with the failure entry. Here tag is the
            // loader's field, since no local variable shadows it.
            LogUtils.logDebug(decode(44, 52, 6139), String.format(decode(0, 44, 615), e, key));
            deliver(new CacheEntry(0, key, null, 0, tag));
        }

        // Posted in both outcomes; the timeout holds this resolver only weakly.
        handler.postDelayed(new SingleHostTimeout(this), 10000L);

    }

    /**
     * Returns at once if already cancelled; otherwise sets the inherited cancelled flag and
     * interrupts the worker. It neither claims resolved nor reports anything itself.
     */
    @Override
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
     * Runs BaseLoader's release first, then interrupts and drops the worker; unlike cancel, it
     * does not touch the cancelled flag.
     */
    @Override
    public void release() {
        super.release();

        if (resolveTask != null) {
            resolveTask.cancel(true);
            resolveTask = null;
        }
    }

    // 用于超时判断
    private static class SingleHostTimeout implements Runnable {
        // XOR-encoded string table
        private static short[] ENCODED = {-23288, -23288, -23288, -23288, -23220, -23224, -23211, -23223, -23232,
                -23224, -23232, -23221, -23215, -23291, -23231, -23232, -23223, -23228, -23204, -23232, -23231, -23291,
                -23226, -23219, -23232, -23226, -23218, -23291, -23229, -23222, -23209, -23291, -23223, -23222, -23226,
                -23228, -23223, -23291, -23231, -23221, -23210, -21111, -21078, -21082, -21084, -21079, -21119, -21109,
                -21098, -17509, -17509, -17509, -17509, -17452, -17441, -17451, -17519, -17448, -17444, -17471, -17443,
                -17452, -17444, -17452, -17441, -17467, -17519, -17451, -17452, -17443, -17456, -17464, -17452, -17451,
                -17519, -17454, -17447, -17452, -17454, -17446, -17519, -17449, -17442, -17469, -17519, -17443, -17442,
                -17454, -17456, -17443, -17519, -17451, -17441, -17470, -17507, -17519, -17451, -17441, -17470, -17519,
                -17442, -17453, -17445, -17452, -17454, -17467, -17519, -17441, -17468, -17443, -17443, -25055, -25055,
                -25055, -25055, -24978, -24987, -24977, -25045, -24990, -24986, -24965, -24985, -24978, -24986, -24978,
                -24987, -24961, -25045, -24977, -24978, -24985, -24982, -24974, -24978, -24977, -25045, -24984, -24989,
                -24978, -24984, -24992, -25045, -24984, -24982, -24987, -24984, -24978, -24985, -25045, -24985, -24988,
                -24984, -24982, -24985, -25045, -24977, -24987, -24968, -25049};

        /**
         * Weak, so the queued Handler message does not keep the resolver reachable; if it has been
         * collected, the timeout only logs.
         */
        private final WeakReference<SingleHostResolver> ref;

        /**
         * Same XOR decoding over this class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public SingleHostTimeout(SingleHostResolver resolver) {
            this.ref = new WeakReference<SingleHostResolver>(resolver);
        }

        @Override
        public void run() {
            String startMessage = String.format(decode(0, 41, -23259), new Object[0]);
            String tag = decode(41, 49, -21051);
            LogUtils.logDebug(tag, startMessage);
            SingleHostResolver resolver = ref.get();
            if (resolver == null) {
                LogUtils.logDebug(tag, String.format(decode(49, 111, -17487), new Object[0]));
                return;
            }

            // Succeeds only if the worker has not claimed yet. In that case the worker is
            // interrupted and a failure entry is delivered in its place, so a lookup still running
            // after 10000 ms is reported as failed.
            if (resolver.claimResolved()) {
                resolver.cancel();
                LogUtils.logDebug(tag, String.format(decode(111, 160, -25077), new Object[0]));
                resolver.deliver(new CacheEntry(0, resolver.key, null, 0, resolver.tag));
            }
        }
    }
}
