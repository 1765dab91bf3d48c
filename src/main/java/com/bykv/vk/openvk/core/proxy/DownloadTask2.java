/*
 * Downloads one resource into a cache file, resuming from the file's current length and stopping
 * at an optional byte cap. run locks the path in the file cache, tries UrlQueue entries until one
 * download completes or an error ends the task, records the elapsed time, releases the path and
 * calls the callback. downloadTo issues the request, checks the response and any stored length,
 * saves response data to the CacheStore, then copies the body. Task state doubles as the outcome:
 * a fully copied stream sets it to 2, while hitting the cap or an exception during the copy sets
 * it to 1. Builder validates the required inputs.
 */
package com.bykv.vk.openvk.core.proxy;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bykv.vk.common.adnet.err.AdNetException;
import com.bykv.vk.common.adnet.err.VAdError;
import com.bykv.vk.openvk.core.proxy.cache.FileCache;
import com.bykv.vk.openvk.core.proxy.error.AbortException;
import com.bykv.vk.openvk.core.proxy.error.ResponseException;
import com.bykv.vk.openvk.core.proxy.exception.MismatchException;
import com.bykv.vk.openvk.core.proxy.net.NetResponse;
import com.bykv.vk.openvk.core.proxy.store.CacheEntry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.bykv.vk.openvk.core.proxy.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

class DownloadTask2 extends AbstractDownloadTask {
    // encoded string table, read through decode()
    private static short[] encoded = {5107, 5106, 5053, 5107, 5112, 5118, 5112, 5102, 5102, 5116, 5103, 5092, 5053, 5097, 5106, 5053, 5113, 5106, 5098, 5107, 5105, 5106, 5116, 5113, 5053, 5115, 5106, 5103, 5053, 7653, 7657, 7594, 7592, 7594, 7585, 7596, 7657, 7599, 7584, 7589, 7596, 7657, 7610, 7584, 7603, 7596, 7667, 7657, 6360, 6356, 6297, 6293, 6284, 6350, 6356, 6732, 6745, 6751, 6727, 6728, 6730, 6743, 6720, 6721, 6727, 6748, 6775, 6767, 6774, 6772, 6775, 6777, 6780, 6732, 6777, 6763, 6771, 5226, 5221, 5216, 5225, 5164, 5224, 5219, 5243, 5218, 5216, 5219, 5229, 5224, 5164, 5231, 5219, 5217, 5244, 5216, 5225, 5240, 5225, 5152, 5164, 5223, 5225, 5237, 5174, 5164, 9398, 9379, 9381, 9405, 9394, 9392, 9389, 9402, 9403, 9405, 9382, 9357, 9365, 9356, 9358, 9357, 9347, 9350, 9398, 9347, 9361, 9353, 7126, 7124, 7109, 8411, 8398, 8392, 8400, 8415, 8413, 8384, 8407, 8406, 8400, 8395, 8416, 8440, 8417, 8419, 8416, 8430, 8427, 8411, 8430, 8444, 8420, 7715, 7695, 7694, 7700, 7685, 7694, 7700, 7757, 7724, 7685, 7694, 7687, 7700, 7688, 7744, 7694, 7695, 7700, 7744, 7693, 7681, 7700, 7683, 7688, 7756, 7744, 7695, 7692, 7684, 7770, 7744, 309, 313, 8545, 8557, 8486, 8488, 8500, 8567, 8557, 3228, 3248, 3249, 3243, 3258, 3249, 3243, 3314, 3219, 3258, 3249, 3256, 3243, 3255, 3327, 3249, 3248, 3243, 3327, 3250, 3262, 3243, 3260, 3255, 3315, 3327, 3248, 3251, 3259, 3327, 3251, 3258, 3249, 3256, 3243, 3255, 3301, 3327, 3379, 3391, 3441, 3450, 3432, 3391, 3443, 3450, 3441, 3448, 3435, 3447, 3365, 3391, 2285, 2273, 2227, 2208, 2230, 2186, 2212, 2232, 2299, 2273, 5316, 5320, 5259, 5277, 5274, 5274, 5261, 5254, 5276, 5309, 5274, 5252, 5330, 5320, 5777, 5789, 5837, 5839, 5848, 5835, 5844, 5842, 5832, 5838, 5876, 5843, 5851, 5842, 5767, 5789, 7530, 7535, 7548, 6134, 6131, 3697, 3684, 3682, 3706, 3701, 3703, 3690, 3709, 3708, 3706, 3681, 3658, 3666, 3659, 3657, 3658, 3652, 3649, 3697, 3652, 3670, 3662, 9320, 9322, 9341, 9332, 9335, 9337, 9340, 9272, 9323, 9324, 9337, 9322, 9324, 9272, 9342, 9322, 9335, 9333, 9250, 9272, 4712, 4733, 4731, 4707, 4716, 4718, 4723, 4708, 4709, 4707, 4728, 4691, 4683, 4690, 4688, 4691, 4701, 4696, 4712, 4701, 4687, 4695, 2205, 2198, 2190, 2199, 2197, 2198, 2200, 2205, 2261, 2265, 2196, 2198, 2187, 2204, 2265, 2205, 2200, 2189, 2200, 2265, 2187, 2204, 2202, 2204, 2192, 2191, 2204, 2205, 2261, 2265, 2202, 2188, 2187, 2187, 2204, 2199, 2189, 2234, 2200, 2202, 2193, 2204, 2239, 2192, 2197, 2204, 2218, 2192, 2179, 2204, 2243, 2265, 6660, 6664, 6725, 6729, 6736, 6674, 6664, 1124, 1137, 1143, 1135, 1120, 1122, 1151, 1128, 1129, 1135, 1140, 1119, 1095, 1118, 1116, 1119, 1105, 1108, 1124, 1105, 1091, 1115, 3931, 3929, 3926, 3931, 3933, 3924, 3864, 3931, 3929, 3924, 3924, 8268, 8281, 8287, 8263, 8264, 8266, 8279, 8256, 8257, 8263, 8284, 8311, 8303, 8310, 8308, 8311, 8313, 8316, 8268, 8313, 8299, 8307, 9507, 9512, 9520, 9513, 9515, 9512, 9510, 9507, 9575, 9524, 9522, 9508, 9508, 9506, 9506, 9507, 9579, 9575, 9513, 9512, 9575, 9513, 9506, 9506, 9507, 9575, 9523, 9512, 9575, 9508, 9510, 9513, 9508, 9506, 9515, 9575, 9508, 9510, 9515, 9515, 6696, 6692, 6774, 6757, 6771, 6735, 6753, 6781, 6718, 6692, 2046, 2034, 1959, 1952, 1982, 2024, 2034, 9967, 9978, 9980, 9956, 9963, 9961, 9972, 9955, 9954, 9956, 9983, 9940, 9932, 9941, 9943, 9940, 9946, 9951, 9967, 9946, 9928, 9936, 7806, 7804, 7795, 7806, 7800, 7793, 7741, 7806, 7804, 7793, 7793};

    /**
     * The task itself, so notifyAll on it wakes threads waiting on the task object; updateProgress
     * in the base class synchronizes on the same monitor.
     */
    final Object lock;
    /**
     * Stored from the Builder and not read in this class.
     */
    final Object tag;

    /**
     * Byte cap taken from the Builder's priority value; zero or less means no cap.
     */
    private final int maxSize;
    private final Callback2 callback;

    /**
     * Volatile because they are set on the download thread and read through the getters from other
     * threads; each is set only when tryDownloadChunks stops on that error.
     */
    private volatile FileAccess.FileAccessException cacheError;
    private volatile MismatchException mismatchError;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char) (encoded[start + idx] ^ key);
        }
        return new String(chars);
    }

    DownloadTask2(Builder builder) {
        super(builder.cacheConfig, builder.storageConfig);
        lock = this;

        url = builder.url;
        path = builder.path;
        headers = builder.headers;

        dataSource = builder.dataSource;
        request = builder.request;
        maxSize = builder.priority;
        callback = builder.callback;
        tag = builder.tag;
    }

    private void downloadTo(UrlQueue.Entry chunk) throws IOException, FileAccess.FileAccessException, AbortException, MismatchException, VAdError {
        FileAccess outC = null;
        InputStream inC = null;
        File outF = cache.getFile(path);
        long loaded = outF.length();

        // A cap already reached on disk returns quietly, and tryDownloadChunks counts that as
        // success.
        if (maxSize > 0 && loaded >= maxSize) {
            if (ProxyCacheManager.DEBUG) {
                String msg = decode(0, 29, 5021) + path + decode(29, 48, 7625) + loaded + decode(48, 55, 6388) + maxSize;
                Log.i(decode(55, 77, 6680), msg);
            }
            return;
        }

        final int type = getType();
        CacheEntry stored = storage.get(path, type);
        // A stored content length already covered by the file also counts as done.
        if (stored != null && loaded >= stored.contentLength) {
            if (ProxyCacheManager.DEBUG) {
                String msg = decode(77, 106, 5132) + path;
                Log.i(decode(106, 128, 9442), msg);
            }

            return;
        }

        throwIfPaused();
        boolean rst = true;
        // set when the size limit stops the download before the end of the stream
        boolean limitReached = false;
        int total = 0;
        // written starts at the bytes already on disk; it serves as the request offset and as the
        // progress value.
        int written = (int) loaded;

        NetResponse res = createRequest(chunk, written, maxSize, decode(128, 131, 7057));
        // A null response means the request was aborted; this too returns as success.
        if (res == null) {
            return;
        }

        try {
            throwIfPaused();

            // A non-null message becomes a ResponseException, so the caller marks this entry
            // failed and tries the next. The extra flag is only set for preloads with
            // ProxyCacheManager.verbose.
            String oops = IoUtils.checkResponse(res, request == null && ProxyCacheManager.verbose, true);
            if (oops != null) {
                String format = decode(508, 518, 6660) + url + decode(518, 525, 2002) + chunk;
                throw new ResponseException(oops + format);
            }

            int expect = IoUtils.getContentLength(res);

            // A stored length that differs from the new content length throws MismatchException,
            // which ends the whole task instead of moving to the next entry.
            if (stored != null && stored.contentLength != expect) {
                if (ProxyCacheManager.DEBUG) {
                    String msg = decode(153, 184, 7776) + stored.contentLength + decode(184, 186, 281) + expect + decode(186, 193, 8525) + path;
                    Log.e(decode(131, 153, 8335), msg);
                }

                String str = decode(245, 255, 2241) + url + decode(255, 269, 5352) + chunk + decode(269, 285, 5821) + stored.extra;
                throw new MismatchException(decode(193, 231, 3295) + stored.contentLength + decode(231, 245, 3359) + expect + str);
            }

            // Response data is saved before the body is read. total is re-read from the store, and
            // it is 0 when nothing was stored, which makes updateProgress report nothing.
            IoUtils.saveResponse(res, storage, path, type);

            CacheEntry sss = storage.get(path, type);
            total = sss == null ? 0 : sss.contentLength;
            inC = res.getInputStream();

            // The open mode is one of two table strings, chosen by ProxyCacheManager.enabled.
            // Seeking to the old length appends after the bytes already on disk.
            outC = new FileAccess(outF, ProxyCacheManager.enabled ? decode(285, 288, 7448) : decode(288, 290, 6020));
            outC.seek(loaded);

            if (ProxyCacheManager.DEBUG) {
                String msg = decode(312, 332, 9240) + loaded;
                Log.i(decode(290, 312, 3621), msg);
            }

            byte[] buf = new byte[8192];
            int bytes;
            // Example: with 1000 bytes on disk and total 4000, reading 1000 bytes makes written
            // 2000 and reports 50%. A pause is checked before and after each buffer.
            while ((bytes = inC.read(buf)) >= 0) {
                throwIfPaused();
                if (bytes > 0) {
                    outC.write(buf, 0, bytes);
                    written += bytes;

                    // With a proxy request, threads blocked on the task are woken after every
                    // write so they can re-check the file.
                    if (request != null) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }

                    bytesRead.addAndGet(bytes);
                    updateProgress(total, written);
                }

                // The cap is checked only after a buffer is written, so written can exceed maxSize
                // by up to 8191 bytes.
                if (maxSize > 0 && written >= maxSize) {
                    if (ProxyCacheManager.DEBUG) {
                        String msg = decode(354, 406, 2297) + written + decode(406, 413, 6696) + maxSize;
                        Log.w(decode(332, 354, 4668), msg);
                    }

                    limitReached = true;
                    break;
                }

                throwIfPaused();
            }

            // At end of stream without the cap, rst is cleared and cancel() sets state 2, which
            // marks the download complete.
            if (!limitReached) {
                rst = false;
                cancel();
                if (ProxyCacheManager.DEBUG) {
                    Log.i(decode(446, 468, 8216), decode(468, 508, 9543));
                }
            }
        } finally {
            // Runs on success and on any exception after the response arrives; the stream and the
            // file are closed before the state changes.
            IoUtils.closeQuietly(res.getInputStream());
            if (outC != null) {
                outC.close();
            }

            // rst is still true when the cap was hit or the copy threw; pause() then sets state 1
            // unless the state has already left 0.
            if (rst) {
                pause();

                if (ProxyCacheManager.DEBUG) {
                    if (limitReached) {
                        Log.w(decode(413, 435, 1072), decode(435, 446, 3896));
                    } else {
                        Log.w(decode(525, 547, 9915), decode(547, 558, 7709));
                    }
                }
            }
        }
    }

    /**
     * Returns true on the first entry whose downloadTo returns normally, and false when the queue
     * runs out or an error ends the task.
     */
    private boolean tryDownloadChunks() throws AbortException, VAdError {
        while (dataSource.hasNext()) {
            throwIfPaused();

            UrlQueue.Entry chunk = dataSource.next();
            try {
                downloadTo(chunk);
                return true;
            } catch (ResponseException e) {
                chunk.markFailed();
                onError(isCachedType(), url, e);
            } catch (IOException e) {

                // Timeouts mark the entry and then go through the general IOException handling.
                if (e instanceof SocketTimeoutException) {
                    chunk.markTimeout();
                }

                // Back at the loop head throwIfPaused throws, so a paused task leaves through
                // AbortException if entries remain, otherwise returns false, and onError is not
                // called.
                if (isPaused()) {
                    continue;
                }
                onError(isCachedType(), url, e);
            } catch (FileAccess.FileAccessException e) {
                // Cache file errors are kept for getCacheError, reported, and end the task.
                cacheError = e;
                onError(isCachedType(), url, e);
                return false;
            } catch (MismatchException e) {
                // Mismatches end the task without onError; any other Throwable below ends it
                // silently.
                mismatchError = e;
                return false;
            } catch (Throwable e) {
                return false;
            }
        }

        return false;
    }

    FileAccess.FileAccessException getCacheError() {
        return cacheError;
    }

    MismatchException getMismatchError() {
        return mismatchError;
    }

    @Override
    public void run() {
        // The path stays acquired for the whole download; every exception is caught below, so
        // timing, release and the callback always run.
        cache.acquire(path);
        long begin = SystemClock.elapsedRealtime();

        try {
            // The boolean result is discarded; callers read the outcome from the state and the two
            // error getters.
            tryDownloadChunks();
        } catch (AbortException ignored) {
        } catch (AdNetException e) {
            e.printStackTrace();
        } catch (VAdError e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        elapsedTime.set(SystemClock.elapsedRealtime() - begin);
        cache.release(path);

        if (callback != null) {
            callback.onFinished(this);
        }
    }

    /**
     * Called once at the end of run, on the thread that ran the task, whatever the outcome.
     */
    public static interface Callback2 {
        void onFinished(DownloadTask2 task);
    }

    /**
     * Setters for url, path, dataSource and both configs throw IllegalArgumentException on null or
     * empty input. build repeats these checks because any setter may be skipped. Request, headers,
     * callback, tag and priority are optional.
     */
    static final class Builder {
        // encoded string table, read through decode()
        private static short[] encoded = {3601, 3603, 3601, 3610, 3607, 3666, 3663, 3663, 3666, 3612, 3591, 3614, 3614, 6332, 6330, 6392, 6373, 6373, 6392, 6326, 6317, 6324, 6324, 2009, 2014, 1984, 2015, 1932, 1989, 2015, 1932, 1993, 1985, 2012, 2008, 2005, 7684, 7703, 7681, 7741, 7699, 7695, 7766, 7755, 7755, 7766, 7704, 7683, 7706, 7706, 3410, 3420, 3392, 3353, 3332, 3332, 3353, 3415, 3404, 3413, 3413};

        Callback2 callback;
        String url;
        String path;
        int priority;
        UrlQueue dataSource;
        FileCache cacheConfig;
        CacheStore storageConfig;
        List<ProxyRequest.Header> headers;
        ProxyRequest request;
        Object tag;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int idx = 0; idx < end - start; idx++) {
                chars[idx] = (char) (encoded[start + idx] ^ key);
            }
            return new String(chars);
        }

        /**
         * Becomes the task's maxSize byte cap; zero or less means no cap.
         */
        Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        Builder setCacheConfig(FileCache config) {
            if (config == null) {
                throw new IllegalArgumentException(decode(0, 13, 3698));
            }

            this.cacheConfig = config;
            return this;
        }

        Builder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        Builder setStorageConfig(CacheStore config) {
            if (config == null) {
                throw new IllegalArgumentException(decode(13, 23, 6360));
            }

            this.storageConfig = config;
            return this;
        }

        Builder setRequest(ProxyRequest request) {
            this.request = request;
            return this;
        }

        Builder setDataSource(UrlQueue dataSource) {
            if (dataSource == null) {
                throw new IllegalArgumentException(decode(23, 36, 1964));
            }

            this.dataSource = dataSource;
            return this;
        }

        Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        Builder setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException(decode(36, 50, 7798));
            }

            this.url = url;
            return this;
        }

        Builder setHeaders(List<ProxyRequest.Header> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Throws with no message when any required field is missing or empty.
         */
        DownloadTask2 build() {
            if (cacheConfig == null || storageConfig == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || dataSource == null) {
                throw new IllegalArgumentException();
            }

            return new DownloadTask2(this);
        }

        Builder setPath(String path) {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException(decode(50, 61, 3385));
            }

            this.path = path;
            return this;
        }
    }
}
