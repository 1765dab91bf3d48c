/*
 * Fetches remote resources into a disk cache and reports each result through callbacks. A
 * process-wide singleton is reached through getInstance, and init must be called first: it sets
 * the context and DiskCache that load, prefetchAll and the download path all use. prefetchAll
 * hands the list to downloadAll, which runs one executor task per item. Each task skips
 * duplicates, reports already-cached items, and otherwise calls download. download buffers small
 * bodies in memory and verifies them, and passes large or unknown-size bodies to store for
 * streaming to disk.
 */
package com.ixtavio.mobad.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.func.net.http.HeaderReader;
import com.ixtavio.mobad.resource.ResourceLoader;

import java.io.Closeable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * 资源缓存类
 */
public class ResourceCache implements ResourceLoader {
    /**
     * Masked table whose slices decode gives, each with its own key, the log tags, log messages,
     * request method, header name and the value compared against that header.
     */
    private static short[] ENCODED_STRINGS = {8201, 8227, 8192, 8206, 8203, 8202, 8221, 8651, 8644, 8647, 8667,
            8653, 3528, 3554, 3521, 3535, 3530, 3531, 3548, 9443, 9441, 9456, 1063, 1060, 1066, 1071, 1131, 1086,
            1081, 1063, 1137, 3761, 3773, 3766, 3773, 3823, 3832, 3822, 3821, 3826, 3827, 3822, 3832, 3751, 6631,
            6603, 6602, 6608, 6593, 6602, 6608, 6537, 6625, 6602, 6599, 6603, 6592, 6605, 6602, 6595, 3026, 3023,
            3036, 3013, 1488, 1491, 1501, 1496, 1436, 1480, 1491, 1436, 1503, 1501, 1503, 1492, 1497, 8945, 8946,
            8956, 8953, 8893, 8959, 8936, 8937, 8893, 8944, 8953, 8872, 8893, 8955, 8956, 8948, 8945, 4645, 4646,
            4648, 4653, 4713, 4669, 4646, 4713, 4655, 4640, 4645, 4652, 4713, 4651, 4656, 4713, 4666, 4640, 4659,
            4652, 2831, 2828, 2818, 2823, 2883, 2839, 2828, 2883, 2821, 2826, 2831, 2822, 7597, 7590, 7607};

    /**
     * Second masked table, whose slices supply downloadAll's tag and log messages.
     */
    private static short[] TASK_STRINGS = {-20463, -20421, -20456, -20458, -20461, -20462, -20475, -17005, -17004,
            -17014, -16954, -17004, -17021, -17002, -17021, -17017, -17006, -16932, -17122, -17144, -17152,
            -17123, -17079, -17137, -17146, -17125, -17079, -17142, -17146, -17148, -17127, -17147, -17140,
            -17123, -17140, -20942, -20956, -20948, -20943, -20891, -20943, -20948, -20952, -20960, -20891,
            -20950, -20944, -20943, -20891};

    /**
     * appContext and cache are set only by init, and a null appContext is how load and prefetchAll
     * detect that init was never called.
     */
    private Context appContext;
    private DiskCache cache;

    /**
     * Volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees a
     * fully constructed object.
     */
    private static volatile ResourceCache instance = null;

    private ResourceCache() {
    }

    /**
     * Decodes an XOR-masked string from the given table.
     */
    private static String decode(short[] data, int start, int end, int key) {
        // Slices are half-open: start is inclusive, end is exclusive, and the result has end minus
        // start chars, each the table value XOR key cut to 16 bits.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    public static ResourceCache getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second null check inside the lock stops two racing first callers from each creating
        // an instance.
        synchronized (ResourceCache.class) {
            if (instance == null) {
                instance = new ResourceCache();
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, not the caller's. Calling init again replaces the
        // DiskCache.
        appContext = context.getApplicationContext();
        cache = new DiskCache(appContext);
    }

    @Override
    public void load(String url, String md5, int width, int height, LoadListener listener) {
        // Before init, the listener gets code 2 with no result and DiskCache is never touched.
        if (appContext == null) {
            if (listener != null) {
                listener.onResult(2, null);
            }
            return;
        }
        cache.load(url, md5, width, height, listener);
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Close failures are logged and swallowed, so cleanup in download cannot throw past its
        // callback.
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.debug(decode(ENCODED_STRINGS, 0, 7, 8303), decode(ENCODED_STRINGS, 7, 12, 8616), e);
        }
    }

    private void download(String url, String md5, Callback2 callback) {
        String TAG = decode(ENCODED_STRINGS, 12, 19, 3502);
        HttpRequest req = new HttpRequest.Builder().setUrl(url)
                .setMethod(decode(ENCODED_STRINGS, 19, 22, 9380)).build();
        HttpResponse ret = null;
        BufferedSource stream = null;
        Buffer buffer = null, buffer2 = null;
        try {
            ret = HttpClient.getInstance().execute(appContext, req);
            Logger.debug(TAG, decode(ENCODED_STRINGS, 22, 31, 1099) + url
                    + decode(ENCODED_STRINGS, 31, 44, 3741) + ret);
            // A null response or any status other than 200 reports code 3 and reads no body.
            if (ret == null || ret.code != 200) {
                if (callback != null) {
                    callback.onItemResult(url, 3);
                }
                return;
            }
            // A length of zero or less (for example unknown) fails the size test below and goes to
            // the streaming branch.
            long len = ret.contentLength;

            HeaderReader header = ret.headers;
            boolean isGzip = false;
            String encoding = null;
            if (header != null && (encoding = header.getHeader(decode(ENCODED_STRINGS, 44, 60, 6564))) != null) {
                isGzip = decode(ENCODED_STRINGS, 60, 64, 2997).equalsIgnoreCase(encoding);
            }

            // When the header matches the decoded value case-insensitively, the body is gunzipped
            // while it is read.
            if (isGzip) {
                stream = Okio.buffer(new GzipSource(Okio.source(ret.inputStream)));
            } else {
                stream = Okio.buffer(Okio.source(ret.inputStream));
            }

            // The limit is 1024 × 1600 = 1,638,400 bytes. A declared 500,000 bytes is read into
            // memory, while a declared 2,000,000 bytes streams through store.
            if (len > 0 && len <= (1024 * 1600)) {
                Buffer all = new Buffer();
                buffer = all;
                long downloadSize = 0;
                while (true) {
                    // Reads at most 2048 bytes per call, and returns -1 at end of stream.
                    long bytesRead = stream.read(all, 2048);
                    if (bytesRead < 0) {
                        break;
                    }
                    downloadSize += bytesRead;
                    // Guards against a body longer than declared: the bytes already held plus the
                    // rest of the stream go to store, which writes to disk.
                    if (downloadSize > (1024 * 1600)) {
                        Logger.debug(TAG, decode(ENCODED_STRINGS, 94, 114, 4681));
                        store(url, md5, stream, all, callback);
                        return;
                    }
                }

                Logger.debug(TAG, decode(ENCODED_STRINGS, 64, 77, 1468));

                // The hash is taken on a clone so that all still holds every byte for cache.save.
                // okio's hex is lowercase and equals is case-sensitive, so the expected md5 must
                // be lowercase hex.
                if (!TextUtils.isEmpty(md5)) {
                    buffer2 = all.clone();
                    if (!buffer2.md5().hex().equals(md5)) {
                        Logger.debug(TAG, decode(ENCODED_STRINGS, 77, 94, 8861));
                        if (callback != null) {
                            callback.onItemResult(url, 2);
                        }
                        return;
                    }
                }
                // Code 0 fires before cache.save runs, so a listener may see success before the
                // entry is written.
                if (callback != null) {
                    callback.onItemResult(url, 0);
                }
                cache.save(url, all);
            } else {
                Logger.debug(TAG, decode(ENCODED_STRINGS, 114, 126, 2915));
                store(url, md5, stream, null, callback);
                return;
            }
        } catch (Exception e) {
            // Any exception during request, read or verification reports code 3.
            Logger.debug(TAG, decode(ENCODED_STRINGS, 126, 129, 7619), e);

            // Released here so that the finally block does not release them a second time
            if (buffer != null) {
                closeQuietly(buffer);
                buffer = null;
            }
            if (buffer2 != null) {
                closeQuietly(buffer2);
                buffer2 = null;
            }
            if (stream != null) {
                closeQuietly(stream);
                stream = null;
            }
            if (ret != null) {
                ret.close();
                ret = null;
            }

            if (callback != null) {
                callback.onItemResult(url, 3);
            }
            return;
        } finally {
            // Also runs after the early returns in the try, closing whatever is still set.
            if (buffer != null) {
                closeQuietly(buffer);
            }
            if (buffer2 != null) {
                closeQuietly(buffer2);
            }
            if (stream != null) {
                closeQuietly(stream);
            }
            if (ret != null) {
                ret.close();
            }
        }
    }

    /**
     * Streams to disk through DiskCache and maps its result: 0 gives code 0, 1 gives code 2, and
     * anything else gives code 3. A non-null buffer carries bytes already read from stream.
     */
    private void store(String url, String md5, BufferedSource stream, Buffer buffer,
            Callback2 callback) {
        int ret = -1;
        if (buffer == null) {
            ret = cache.saveStream(url, stream, md5);
        } else {
            ret = cache.saveStream(url, stream, buffer, md5);
        }
        if (ret == 0) {
            if (callback != null)
                callback.onItemResult(url, 0);
        } else if (ret == 1) {
            if (callback != null)
                callback.onItemResult(url, 2);
        } else {
            if (callback != null)
                callback.onItemResult(url, 3);
        }
    }

    private <T extends Resource> void downloadAll(final List<T> urls, final Callback2 callback) {
        String TAG = decode(TASK_STRINGS, 0, 7, -20361);
        // Sized to the full list, null entries included, because every task counts down once.
        final CountDownLatch latch = new CountDownLatch(urls.size());
        // Synchronized because the tasks add to it from executor threads at the same time.
        final Set<String> set = Collections.synchronizedSet(new HashSet<String>());
        for (int i = 0; i < urls.size(); i++) {
            final T item = urls.get(i);
            final boolean last = (i == urls.size() - 1);
            ExecutorHolder.execute(new Runnable() {

                @Override
                public void run() {
                    if (item != null) {
                        // A repeated url is logged and gets neither onItemStart nor onItemResult,
                        // although it still counts down the latch.
                        if (!set.add(item.url)) {
                            Logger.debug(TAG, decode(TASK_STRINGS, 7, 18, -16922) + item.url);
                        } else {
                            if (callback != null) {
                                callback.onItemStart(item.url);
                            }
                            // An entry already in the cache reports code 1 without any network
                            // request.
                            if (cache.contains(item.url, item.md5)) {
                                if (callback != null) {
                                    callback.onItemResult(item.url, 1);
                                }
                            } else {
                                download(item.url, item.md5, callback);
                            }
                        }
                    }
                    latch.countDown();
                    // Only the task for the last index waits, up to 5000 ms, for the other
                    // count-downs. A timeout or interrupt is logged, and onAllDone is called
                    // either way.
                    if (last) {
                        Logger.debug(TAG, decode(TASK_STRINGS, 18, 35, -17047));
                        try {
                            latch.await(5000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            Logger.debug(TAG, decode(TASK_STRINGS, 35, 49, -20923), e);
                        }
                        if (callback != null) {
                            callback.onAllDone();
                        }
                    }
                }
            });
        }
    }

    /**
     * One item to prefetch. An empty or null md5 makes download skip the hash check.
     */
    public static class Resource {
        public final String url;
        public final String md5;

        public Resource(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }
    }

    /**
     * The result codes seen here are 0 for downloaded, 1 for already cached, 2 for a hash mismatch
     * or store result 1, and 3 for failure.
     */
    public interface Callback2 {
        void onItemStart(String url);

        void onItemResult(String url, int code);

        void onAllDone();
    }

    public <T extends Resource> void prefetchAll(final List<T> urls, final Callback2 callback) {
        // A missing init, a null list or an empty list calls onAllDone at once, with no per-item
        // callbacks.
        if (appContext == null || urls == null || urls.size() <= 0) {
            if (callback != null) {
                callback.onAllDone();
            }
            return;
        }
        downloadAll(urls, callback);
    }
}
