/*
 * Serves one proxied media request that arrives on a local socket. The response comes from a disk
 * cache file, from a network fetch, or from a mix of both. run calls openOutput, which parses the
 * request and fills the inherited cache, url, path, dataSource and headers fields. processRequests
 * then tries each source entry in turn through serveRequest, and decideServe chooses between
 * reading the cache file (downloadAndServe) and streaming from the network (serveRemote). A
 * background DownloadTask2 held in pendingTask can fill the cache file while this task reads it,
 * and the two threads meet on the download's lock. ResponseWriter records whether the headers went
 * out and how many body bytes were sent, and that count is the offset used by every path.
 */
package com.bykv.vk.openvk.core.proxy;

import android.os.SystemClock;
import android.util.Log;

import com.bykv.vk.common.adnet.err.VAdError;
import com.bykv.vk.cache.thread.ResultTask;
import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.openvk.core.proxy.store.CacheEntry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.bykv.vk.openvk.core.proxy.cache.FileCache;
import com.bykv.vk.openvk.core.proxy.exception.CacheException;
import com.bykv.vk.openvk.core.proxy.exception.MismatchException;
import com.bykv.vk.openvk.core.proxy.exception.ProxyException;
import com.bykv.vk.openvk.core.proxy.exception.TaskException;
import com.bykv.vk.openvk.core.proxy.net.NetResponse;
import com.bykv.vk.openvk.core.proxy.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

class ProxyTask extends AbstractDownloadTask {

    /**
     * Builds a string by XOR-ing each short from index start up to, but not including, end with
     * key. For example, decode(0, 19, k) returns 19 characters taken from the first 19 table
     * entries.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Read only through decode. Each call site passes its own start, end and key into this table.
     */
    private static short[] ENCODED_STRINGS = {7077, 7088, 7094, 7086, 7073, 7075, 7102, 7081, 7080, 7086, 7073, 7043, 7070, 7049,
            7048, 7077, 7056, 7042, 7066, 9813, 9810, 9818, 9823, 9814, 9815, 9747, 9799, 9820, 9747, 9812, 9814, 9799,
            9747, 9797, 9818, 9815, 9814, 9820, 9747, 9819, 9814, 9810, 9815, 9814, 9793, 9747, 9818, 9821, 9813, 9820,
            9747, 9813, 9793, 9820, 9822, 9747, 9815, 9809, 5923, 5924, 5932, 5929, 5920, 5921, 5989, 5937, 5930, 5989,
            5922, 5920, 5937, 5989, 5933, 5920, 5924, 5921, 5920, 5943, 5993, 5989, 5943, 5924, 5938, 5902, 5920, 5948,
            6015, 5989, 5938, 5950, 5995, 5996, 6002, 5924, 5950, 4632, 4634, 4615, 4619, 4621, 4635, 4635, 4651, 4617,
            4619, 4608, 4621, 4646, 4621, 4636, 4671, 4615, 4634, 4611, 4651, 4615, 4614, 4619, 4637, 4634, 4634, 4621,
            4614, 4636, 1116, 1097, 1103, 1111, 1112, 1114, 1095, 1104, 1105, 1111, 1112, 1146, 1127, 1136, 1137, 1116,
            1129, 1147, 1123, 6657, 6670, 6677, 6658, 6727, 6659, 6664, 6672, 6665, 6667, 6664, 6662, 6659, 6727, 6670,
            6665, 6727, 6679, 6677, 6664, 6660, 6658, 6676, 6676, 6727, 6660, 6662, 6660, 6671, 6658, 6727, 6675, 6662,
            6676, 6668, 4033, 929, 948, 946, 938, 933, 935, 954, 941, 940, 938, 933, 903, 922, 909, 908, 929, 916, 902,
            926, 2329, 2322, 2314, 2323, 2321, 2322, 2332, 2329, 2397, 2313, 2332, 2318, 2326, 2397, 2325, 2332, 2318,
            2397, 2331, 2324, 2323, 2324, 2318, 2325, 2328, 2329, 2396, 2396, 2396, 6669, 6664, 6664, 6657, 6659, 6661,
            6664, 6724, 6679, 6672, 6661, 6672, 6657, 6724, 6656, 6667, 6675, 6666, 6664, 6667, 6661, 6656, 6724, 6672,
            6661, 6679, 6671, 6724, 6668, 6661, 6679, 6724, 6658, 6669, 6666, 6669, 6679, 6668, 6657, 6656, 6728, 6724,
            6678, 6661, 6675, 6703, 6657, 6685, 6750, 6724, 1242, 1238, 1155, 1156, 1178, 1228, 1238, 8117, 8096, 8102,
            8126, 8113, 8115, 8110, 8121, 8120, 8126, 8113, 8083, 8078, 8089, 8088, 8117, 8064, 8082, 8074, 8190, 8169,
            8173, 8168, 8108, 8175, 8173, 8175, 8164, 8169, 8108, 8170, 8165, 8160, 8169, 8108, 8175, 8163, 8161, 8188,
            8160, 8169, 8184, 8169, 8118, 8108, 5442, 5454, 8407, 8410, 8414, 8411, 8021, 8000, 8006, 8030, 8017, 8019,
            8014, 8025, 8024, 8030, 8017, 8051, 8046, 8057, 8056, 8021, 8032, 8050, 8042, 3085, 3119, 3104, 3117, 3115,
            3106, 3115, 3114, 5671, 5667, 5664, 5692, 5692, 5688, 5736, 5675, 5673, 5668, 5668, 5736, 5675, 5673, 5670,
            5675, 5677, 5668, 5677, 5676, 5538, 5559, 5553, 5545, 5542, 5540, 5561, 5550, 5551, 5545, 5542, 5508, 5529,
            5518, 5519, 5538, 5527, 5509, 5533, 3317, 3319, 3302, 3250, 3322, 3319, 3315, 3318, 3319, 3296, 3250, 3316,
            3296, 3325, 3327, 3250, 3318, 3312, 3089, 3100, 3096, 3101, 7082, 7080, 7097, 7149, 7077, 7080, 7084, 7081,
            7080, 7103, 7149, 7083, 7103, 7074, 7072, 7149, 7075, 7080, 7097, 7098, 7074, 7103, 7078, 5867, 5863, 5813,
            5798, 5808, 5772, 5794, 5822, 5885, 5863, 6875, 6871, 6786, 6789, 6811, 6861, 6871, 4735, 4733, 4735, 4724,
            4729, 4668, 4724, 4725, 4712, 4656, 4668, 4718, 4729, 4721, 4733, 4725, 4722, 4687, 4725, 4710, 4729, 4646,
            4668, 5758, 5739, 5741, 5749, 5754, 5752, 5733, 5746, 5747, 5749, 5754, 5720, 5701, 5714, 5715, 5758, 5707,
            5721, 5697, 3821, 3823, 3838, 3127, 3131, 3177, 3194, 3180, 3152, 3198, 3170, 3105, 3131, 3092, 3073, 3079,
            3103, 3088, 3090, 3087, 3096, 3097, 3103, 3088, 3122, 3119, 3128, 3129, 3092, 3105, 3123, 3115, 9253, 9225,
            9224, 9234, 9219, 9224, 9234, 9291, 9258, 9219, 9224, 9217, 9234, 9230, 9286, 9224, 9225, 9234, 9286, 9227,
            9223, 9234, 9221, 9230, 9290, 9286, 9225, 9226, 9218, 9308, 9286, 4701, 4689, 7811, 7823, 7876, 7882, 7894,
            7829, 7823, 9642, 9606, 9607, 9629, 9612, 9607, 9629, 9668, 9637, 9612, 9607, 9614, 9629, 9601, 9673, 9607,
            9606, 9629, 9673, 9604, 9608, 9629, 9610, 9601, 9669, 9673, 9606, 9605, 9613, 9673, 9605, 9612, 9607, 9614,
            9629, 9601, 9683, 9673, 1176, 1172, 1242, 1233, 1219, 1172, 1240, 1233, 1242, 1235, 1216, 1244, 1166, 1172,
            5297, 5309, 5374, 5352, 5359, 5359, 5368, 5363, 5353, 5320, 5359, 5361, 5287, 5309, 7201, 7213, 7293, 7295,
            7272, 7291, 7268, 7266, 7288, 7294, 7236, 7267, 7275, 7266, 7223, 7213, 6181, 6185, 6255, 6267, 6246, 6244,
            6195, 6185, 5655, 5650, 5633, 5704, 5706, 5701, 5643, 5724, 5721, 5698, 5727, 5710, 5643, 5727, 5700, 5643,
            5704, 5706, 5704, 5699, 5710, 5643, 5709, 5698, 5703, 5710, 5643, 5698, 5701, 5643, 5701, 5710, 5727, 5724,
            5700, 5721, 5696, 5643, 5727, 5706, 5720, 5696, 5639, 5643, 5704, 5706, 5704, 5699, 5710, 5643, 5709, 5698,
            5703, 5710, 5643, 5720, 5698, 5713, 5710, 5649, 5643, 968, 970, 965, 908, 991, 907, 988, 985, 962, 991, 974,
            907, 991, 964, 907, 968, 970, 968, 963, 974, 907, 973, 962, 967, 974, 907, 962, 965, 907, 965, 974, 991,
            988, 964, 985, 960, 907, 991, 970, 984, 960, 903, 907, 968, 970, 968, 963, 974, 907, 973, 962, 967, 974,
            907, 984, 962, 977, 974, 913, 907, 6486, 6471, 6471, 6482, 6489, 6483, 6423, 6467, 6488, 6423, 6484, 6486,
            6484, 6495, 6482, 6423, 6481, 6494, 6491, 6482, 6423, 6482, 6469, 6469, 6488, 6469, 6423, 6494, 6489, 6423,
            6489, 6482, 6467, 6464, 6488, 6469, 6492, 6423, 6467, 6486, 6468, 6492, 6422, 6422, 6422, 6423, 3849, 3870,
            3866, 3871, 3931, 3869, 3849, 3860, 3862, 3931, 3861, 3870, 3855, 3931, 3864, 3860, 3862, 3851, 3863, 3870,
            3855, 3870, 3930, 9718, 9722, 9647, 9640, 9654, 9696, 9722, 9307, 9294, 9288, 9296, 9311, 9309, 9280, 9303,
            9302, 9296, 9311, 9341, 9312, 9335, 9334, 9307, 9326, 9340, 9316, 2185, 2187, 2185, 2178, 2191, 2250, 2179,
            2201, 2250, 2180, 2207, 2182, 2182, 9864, 9887, 9867, 9871, 9887, 9865, 9870, 9946, 9884, 9864, 9877, 9879,
            9946, 9911, 9887, 9886, 9875, 9883, 9898, 9878, 9883, 9859, 9887, 9864, 9920, 9946, 9946, 9946, 9946,
            -21792, -21771, -21773, -21781, -21788, -21786, -21765, -21780, -21779, -21781, -21788, -21818, -21797,
            -21812, -21811, -21792, -21803, -21817, -21793};

    /**
     * Wraps the socket's output stream and keeps the single header write apart from the counted
     * body writes.
     */
    private static class ResponseWriter {

        private final OutputStream out;

        /**
         * Set once a writeOnce call succeeds, after which every later writeOnce does nothing.
         * Headers therefore go out at most once per task, even when processRequests retries the
         * request against another source.
         */
        private boolean finished;

        /**
         * Body offset served so far. It is the seek position in the cache file, the range start of
         * the network request and the value the copy loops compare against their end bound. The
         * constructor sets its starting value.
         */
        private int written;

        ResponseWriter(OutputStream out, int written) {
            this.out = out;
            this.written = written;
        }

        /**
         * Writes the whole buffer and marks the writer finished, without adding to the count. An
         * IOException becomes a ProxyException, and processRequests treats that as the end of the
         * request rather than a reason to try the next source. If the write fails, finished stays
         * false.
         */
        void writeOnce(byte[] buffer, int offset, int count) throws ProxyException {
            if (!finished) {
                try {
                    out.write(buffer, offset, count);
                    finished = true;
                } catch (IOException e) {
                    throw new ProxyException(e);
                }
            }
        }

        boolean isFinished() {
            return finished;
        }

        int getWritten() {
            return written;
        }

        /**
         * The count grows only after out.write returns, so a failed write leaves written unchanged
         * and the offset still matches what the client received.
         */
        void writeAndCount(byte[] buffer, int offset, int count) throws ProxyException {
            try {
                out.write(buffer, offset, count);
                written += count;
            } catch (IOException e) {
                throw new ProxyException(e);
            }
        }
    }

    /**
     * Collects the required config and socket and the optional listener. build refuses to create a
     * task if either required value is missing.
     */
    static final class Builder {

        /**
         * Read only by Builder.decode, for the messages of the two null-argument checks.
         */
        private static short[] ENCODED_STRINGS = {2868, 2866, 2928, 2925, 2925, 2928, 2878, 2853, 2876, 2876, 9132, 9136,
                9148, 9140, 9146, 9131, 9215, 9186, 9186, 9215, 9137, 9130, 9139, 9139};

        CacheStore config;

        Socket socket;

        FileCache engine;

        Listener listener;

        /**
         * Same XOR scheme as the outer decode, but over this class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];

            for (int i = 0; i < end - start; ++i) {
                chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
            }

            return new String(chars);
        }

        Builder() {
        }

        /**
         * A null config is rejected here, at the call, and does not wait until build.
         */
        Builder config(CacheStore config) {
            if (config == null) {
                throw new IllegalArgumentException(decode(0, 10, 2896));
            }
            this.config = config;
            return this;
        }

        Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        Builder socket(Socket socket) {
            // A null socket is rejected here, at the call.
            if (socket == null) {
                throw new IllegalArgumentException(decode(10, 24, 9183));
            }
            this.socket = socket;
            return this;
        }

        /**
         * Checks again, because config or socket may never have been set at all.
         */
        ProxyTask build() {
            if (config == null || socket == null) {
                throw new IllegalArgumentException();
            }
            return new ProxyTask(this);
        }
    }

    private final Socket socket;

    /**
     * Process-wide PreloadManager instance. setCurrentKey tells it which path this task is
     * serving, and null clears that path.
     */
    private final PreloadManager dispatcher;

    private final Listener lifecycleListener;

    /**
     * The background download that fills the cache file for downloadAndServe. It is volatile
     * because pause() can be called on another thread and must see the current task in order to
     * cancel it.
     */
    private volatile DownloadTask2 pendingTask;

    /**
     * Cleared after a FileAccessException. From then on, decideServe skips the cache file for
     * every remaining source and goes straight to serveRemote.
     */
    private volatile boolean resumable = true;

    /**
     * The builder's engine goes to the superclass, but openOutput later replaces cache with a
     * backend chosen by request type.
     */
    ProxyTask(Builder builder) {
        super(builder.engine, builder.config);
        socket = builder.socket;
        lifecycleListener = builder.listener;
        dispatcher = PreloadManager.getInstance();
    }

    /**
     * Sends the headers, then copies bytes from the cache file to the client, from the current
     * offset up to the range end. If the file is still shorter than the content, it starts a
     * background download and waits on it whenever it reads faster than the download writes.
     */
    private void downloadAndServe(CacheEntry entry, File cacheFile, ResponseWriter writer, UrlQueue.Entry dataSource) throws IOException, ProxyException, FileAccess.FileAccessException, TaskException, MismatchException, VAdError {
        FileAccess rangeFile = null;
        ResultTask runningTask = null;
        byte[] buffer;
        // Headers are built from the entry when there is one, or fetched from the network when
        // there is not. A null buffer means createRequest produced no response, and the method
        // stops without serving.
        if (!writer.isFinished()) {
            buffer = loadBytes(entry, writer, dataSource);
            throwIfPaused();
            if (buffer == null) {
                return;
            }
            writer.writeOnce(buffer, 0, buffer.length);
        }
        // A null entry means the headers came from the network, and loadBytes has stored a new
        // entry, so the entry is read again. If it is still absent, one more fetch is tried, and
        // then a CacheException makes processRequests mark this source failed and move on.
        if (entry == null) {
            entry = storage.get(path, request.params.type);
            if (entry == null) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(decode(0, 19, 7153), decode(19, 58, 9779));
                }
                loadBytes(null, writer, dataSource);
                entry = storage.get(path, request.params.type);
                if (entry == null) {
                    throw new CacheException(decode(58, 88, 5957) + url + decode(88, 95, 5918) + dataSource);
                }
            }
        }
        // A download starts only when the file holds less than the full content length and no live
        // download exists. A null, paused or cancelled pendingTask is replaced.
        if (cacheFile.length() < entry.contentLength) {
            DownloadTask2 task = pendingTask;
            if (task == null || task.isPaused() || task.isCancelled()) {
                task = pendingTask = new DownloadTask2.Builder()
                        .setCacheConfig(cache)
                        .setStorageConfig(storage)
                        .setUrl(url)
                        .setPath(path)
                        .setDataSource(new UrlQueue(dataSource.url))
                        .setHeaders(headers)
                        .setRequest(request)
                        .setCallback(new DownloadTask2.Callback2() {
                            @Override
                            public void onFinished(DownloadTask2 pendingTask) {

                                // Adds the download's byte and time counters to this task's
                                // totals, then wakes any reader waiting on the lock. That reader
                                // re-reads the file at once instead of sitting out the rest of its
                                // one-second wait.
                                ProxyTask.this.bytesRead.addAndGet(pendingTask.bytesRead.get());
                                ProxyTask.this.elapsedTime.addAndGet(pendingTask.elapsedTime.get());
                                synchronized (pendingTask.lock) {
                                    pendingTask.lock.notifyAll();
                                }
                                // When the download was cancelled, the dispatcher's current key
                                // for this type is cleared.
                                if (pendingTask.isCancelled()) {
                                    dispatcher.setCurrentKey(isCachedType(), null);
                                }
                            }
                        })
                        .build();
                // Runs the download on the task executor and keeps the ResultTask in runningTask,
                // so the finally block can call get() on it when the copy ends.
                final ResultTask resultTask = new ResultTask(task, null, 10, 1);
                TaskExecutor.execute(new NamedTask(decode(95, 124, 4712)) {
                    @Override
                    public void run() {
                        resultTask.run();
                    }
                });
                runningTask = resultTask;
                if (ProxyCacheManager.DEBUG) {
                    Log.e(decode(124, 143, 1032), decode(143, 178, 6759));
                }
            }
        }
        // The file is copied in chunks of up to 8192 bytes.
        buffer = new byte[8192];
        try {
            // Seeks to the count of bytes already sent, so the copy resumes without repeating
            // data. For example, with 4096 bytes written, reading starts at file byte 4096.
            rangeFile = new FileAccess(cacheFile, decode(178, 179, 4019));
            rangeFile.seek(writer.getWritten());
            // End bound. With contentLength 100000 and rangeEnd 50000 the loop stops at 50000, and
            // with rangeEnd 0 it runs to 100000.
            int max = request.params.rangeEnd > 0 ? Math.min(entry.contentLength, request.params.rangeEnd) : entry.contentLength;
            while (writer.getWritten() < max) {
                int n;
                throwIfPaused();
                n = rangeFile.read(buffer);
                // Nothing was read, so the reader has caught up with the file. Errors recorded by
                // the download are checked first, so a mismatch or cache failure ends the copy
                // instead of leaving it waiting.
                if (n <= 0) {
                    DownloadTask2 task = pendingTask;
                    if (task != null) {
                        MismatchException mis = task.getMismatchError();
                        if (mis != null) {
                            throw mis;
                        }
                        FileAccess.FileAccessException ce = task.getCacheError();
                        if (ce != null) {
                            throw ce;
                        }
                    }
                    // When no live download can extend the file, the gap can never fill, and a
                    // CacheException sends processRequests on to the next source.
                    if (task == null || task.isPaused() || task.isCancelled()) {
                        if (ProxyCacheManager.DEBUG) {
                            Log.e(decode(179, 198, 1013),  decode(198, 227, 2429));
                        }
                        throw new CacheException(decode(227, 277, 6756) + url + decode(277, 284, 1270) + dataSource);
                    }
                    throwIfPaused();
                    // Waits up to one second or until onFinished calls notifyAll, then loops to
                    // read again. An interrupt is only printed, and the loop goes on.
                    synchronized (task.lock) {
                        try {
                            task.lock.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    writer.writeAndCount(buffer, 0, n);
                }
                throwIfPaused();
            }
            if (ProxyCacheManager.DEBUG) {
                Log.i(decode(284, 303, 8161), decode(303, 329, 8076) + writer.getWritten() + decode(329, 331, 5486) + max);
            }
            // Reached only after the whole range has been written.
            cancel();
        } finally {
            // The file is closed on every exit. If this call started a download, get() is called
            // on it, and any failure from it is printed rather than thrown.
            if (rangeFile != null) {
                rangeFile.close();
            }
            if (runningTask != null) {
                try {
                    runningTask.get();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A request whose method matches one decoded string, ignoring case, receives only headers.
     * Every other method goes to decideServe for headers and body.
     */
    private void serveRequest(ResponseWriter writer, UrlQueue.Entry dataSource) throws ProxyException, IOException, FileAccess.FileAccessException, TaskException, MismatchException, VAdError {
        if (decode(331, 335, 8351).equalsIgnoreCase(request.requestLine.method)) {
            serveCachedBytes(writer, dataSource);
        } else {
            decideServe(writer, dataSource);
        }
    }

    private void reportRange(boolean fromCache, int diff, int contentLength, int length, int start) {
    }

    /**
     * Tries each source entry until one serves the request. It returns true when the request is
     * served or when writing to the client failed. It returns false on a length mismatch or when
     * all sources have been tried. Most other exceptions are logged or reported, and the loop goes
     * on to the next source.
     */
    private boolean processRequests(ResponseWriter writer) throws TaskException, VAdError {
        String tag = decode(335, 354, 7937);
        while (dataSource.hasNext()) {
            throwIfPaused();
            UrlQueue.Entry segmentEntry = dataSource.next();
            try {
                serveRequest(writer, segmentEntry);
                return true;
            } catch (CacheException e) {
                segmentEntry.markFailed();
                onError(isCachedType(), url, e);
            } catch (ProxyException e2) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, Log.getStackTraceString(e2));
                }
                // A ProxyException comes from the client-side writer, so trying other sources
                // could not help, and the request counts as handled.
                return true;
            } catch (IOException e2) {
                // A timeout is recorded on the source before the loop moves on.
                if (e2 instanceof SocketTimeoutException) {
                    segmentEntry.markTimeout();
                }
                // While paused, I/O errors come from the task being stopped, so they are only
                // logged in debug mode and never reported through onError.
                if (isPaused()) {
                    if (ProxyCacheManager.DEBUG) {
                        String msg = e2.getMessage();
                        if (decode(354, 362, 3150).equalsIgnoreCase(msg)) {
                            Log.w(tag, decode(362, 382, 5704));
                        } else {
                            Log.e(tag, Log.getStackTraceString(e2));
                        }
                    }
                } else {
                    onError(isCachedType(), url, e2);
                }
            } catch (FileAccess.FileAccessException e2) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, Log.getStackTraceString(e2));
                }
                // Turns off the cache-file path for the remaining sources, so decideServe uses
                // serveRemote only.
                resumable = false;
                onError(isCachedType(), url, e2);
            } catch (MismatchException e2) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, Log.getStackTraceString(e2));
                }
                // The stored length and the server's length disagree, so no further source is
                // tried.
                return false;
            } catch (com.bykv.vk.common.adnet.err.AdNetException e2) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, Log.getStackTraceString(e2));
                }
            } catch (Exception e2) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, Log.getStackTraceString(e2));
                }
            }
        }
        return false;
    }

    /**
     * Returns the response header bytes for the current offset. A known entry gives them without
     * any network access. Otherwise a request from offset 0 with no end is made, checked, saved
     * into storage, and the headers are built from the saved entry.
     */
    private byte[] loadBytes(CacheEntry entry, ResponseWriter writer, UrlQueue.Entry dataSource) throws IOException, VAdError {
        String tag = decode(382, 401, 5622);
        if (entry != null) {
            if (ProxyCacheManager.DEBUG) {
                Log.i(tag, decode(401, 419, 3218));
            }
            return IoUtils.headersFromEntry(entry, writer.getWritten()).getBytes(IoUtils.CHARSET);
        }
        // A null response makes the method return null, which its callers take as a sign to serve
        // nothing further.
        NetResponse response = createRequest(dataSource, 0, -1, decode(419, 423, 3161));
        if (response == null) {
            return null;
        }
        try {
            String result = IoUtils.checkResponse(response, false, false);
            if (result != null) {
                // A non-null check result becomes a CacheException, so processRequests marks this
                // source failed and tries the next one.
                throw new CacheException(result + decode(446, 456, 5831) + url + decode(456, 463, 6903) + dataSource);
            }
            entry = IoUtils.saveResponse(response, storage, path, request.params.type);
            if (ProxyCacheManager.DEBUG) {
                Log.w(tag, decode(423, 446, 7117));
            }
            return IoUtils.headersFromEntry(entry, writer.getWritten()).getBytes(IoUtils.CHARSET);
        } finally {
            // The response stream is closed whether the check passes or throws.
            IoUtils.closeQuietly(response.getInputStream());
        }
    }

    /**
     * Header-only reply. The stored entry is used when present, and otherwise loadBytes fetches
     * one. Nothing is written when the fetch gives no response.
     */
    private void serveCachedBytes(ResponseWriter writer, UrlQueue.Entry dataSource) throws IOException, ProxyException, VAdError {
        byte[] buffer = loadBytes(storage.get(path, request.params.type), writer, dataSource);
        if (buffer == null) {
            return;
        }
        writer.writeOnce(buffer, 0, buffer.length);
    }

    /**
     * Uses the cache file when it holds bytes past the current offset. For example, with a file of
     * 30000 bytes and 10000 written, remaining is 20000, so downloadAndServe runs. If the file
     * holds no more than written, or resumable is false, serveRemote streams from the network.
     */
    private void decideServe(ResponseWriter writer, UrlQueue.Entry dataSource) throws FileAccess.FileAccessException, ProxyException, IOException, TaskException, MismatchException, VAdError {
        int diff = 0;
        int contentLength = 0;
        int length = 0;
        int start = writer.getWritten();
        if (resumable) {
            File cacheFile = cache.getFile(path);
            long fileLength = cacheFile.length();
            CacheEntry entry = storage.get(path, request.params.type);
            long remaining = fileLength - start;
            diff = (int) remaining;
            contentLength = entry == null ? -1 : entry.contentLength;
            if (fileLength > writer.getWritten()) {
                if (ProxyCacheManager.DEBUG) {
                    String msg = decode(463, 486, 4636) + remaining;
                    Log.i(decode(486, 505, 5674), msg);
                }
                reportRange(true, diff, contentLength, (int) fileLength, start);
                downloadAndServe(entry, cacheFile, writer, dataSource);
                return;
            }
            length = (int) fileLength;
        }
        reportRange(false, diff, contentLength, length, start);
        serveRemote(writer, dataSource);
    }

    /**
     * Streams the body from the network, starting at the current offset, to the client. When
     * possible it also copies each chunk into the cache file at the same offset.
     */
    private void serveRemote(ResponseWriter writer, UrlQueue.Entry dataSource) throws ProxyException, IOException, TaskException, MismatchException, VAdError {
        int counted = 0;
        FileAccess rangeFile = null;
        byte[] buffer;
        // Cancels any background download before this request reads from the network.
        cancelPending();
        final long startStamp = SystemClock.elapsedRealtime();
        int localOffset = writer.getWritten();
        // Asks for bytes from the current offset through the request's rangeEnd. A null response
        // ends the method without writing anything.
        NetResponse response = createRequest(dataSource, localOffset, request.params.rangeEnd, decode(505, 508, 3754));
        if (response == null) {
            return;
        }
        try {
            String checkErr = IoUtils.checkResponse(response, false, true);
            String separator = decode(508, 518, 3099);
            if (checkErr != null) {
                // A failed response check becomes a CacheException, so processRequests moves to
                // the next source.
                throw new CacheException(checkErr + separator + url + decode(857, 864, 9690) + dataSource);
            }
            CacheEntry cacheEntry = storage.get(path, getType());
            String tag;
            int conLen = IoUtils.getContentLength(response);
            tag = decode(518, 537, 3136);
            // A stored length that differs from the server's length means the cached bytes may
            // belong to other content. The MismatchException stops processRequests from trying any
            // further source.
            if (cacheEntry != null && cacheEntry.contentLength != conLen) {
                if (ProxyCacheManager.DEBUG) {
                    String msg = decode(537, 568, 9318) + cacheEntry.contentLength + decode(568, 570, 4721) + conLen + decode(570, 577, 7855) + path;
                    Log.e(tag, msg);
                }
                throw new MismatchException(decode(577, 615, 9705) + cacheEntry.contentLength + decode(615, 629, 1204) + conLen + separator + url + decode(629, 643, 5277) + dataSource + decode(643, 659, 7181) + cacheEntry.extra);
            }
            // Headers are sent here only if no earlier attempt has sent them.
            if (!writer.isFinished()) {
                String raw = IoUtils.headersFromResponse(response, localOffset);
                throwIfPaused();
                byte[] data = raw.getBytes(IoUtils.CHARSET);
                writer.writeOnce(data, 0, data.length);
            }
            throwIfPaused();
            File diskFile = cache.getWritableFile(path);
            String msg = decode(659, 667, 6153);
            // The data is copied to disk only if the file already covers the current offset, so
            // writing at that offset leaves no hole. For example, a file of 5000 bytes with 8000
            // written is not extended.
            if (resumable && diskFile != null && diskFile.length() >= writer.getWritten()) {
                // Stores the response metadata before the body is written to the file.
                IoUtils.saveResponse(response, storage, path, request.params.type);
                try {
                    rangeFile = new FileAccess(diskFile, decode(667, 670, 5733));
                    rangeFile.seek(writer.getWritten());
                } catch (FileAccess.FileAccessException e) {
                    e.printStackTrace();
                    rangeFile = null;
                }
                if (ProxyCacheManager.DEBUG) {
                    Log.i(tag, decode(670, 728, 5675) + diskFile.length() + msg + writer.getWritten());
                }
            } else {
                if (ProxyCacheManager.DEBUG) {
                    Log.w(tag, decode(728, 788, 939) + (diskFile == null ? null : diskFile.length()) + msg + writer.getWritten());
                }
            }
            CacheEntry entry = storage.get(path, getType());
            // The stored content length, or 0 when there is no entry, is passed to updateProgress
            // together with the bytes written.
            int expected = entry == null ? 0 : entry.contentLength;
            buffer = new byte[8192];
            InputStream remote = response.getInputStream();
            while (true) {
                int n = remote.read(buffer);
                // End of stream: the loop calls cancel() and exits.
                if (n < 0) {
                    if (ProxyCacheManager.DEBUG) {
                        Log.i(tag, decode(834, 857, 3963));
                    }
                    cancel();
                    break;
                }
                throwIfPaused();
                if (n > 0) {
                    // The client write comes before the disk write, so a failure on disk never
                    // delays or stops data already read from reaching the client.
                    writer.writeAndCount(buffer, 0, n);
                    counted += n;
                    if (rangeFile != null) {
                        try {
                            rangeFile.write(buffer, 0, n);
                        } catch (Throwable t) {
                            // Stop caching to disk but keep serving the client.
                            rangeFile.close();
                            rangeFile = null;
                            if (ProxyCacheManager.DEBUG) {
                                Log.e(tag, decode(788, 834, 6455) + Log.getStackTraceString(t));
                            }
                        }
                    }
                    updateProgress(expected, writer.getWritten());
                }
                throwIfPaused();
            }

        } finally {
            // Counters are updated on every exit, including failures, with the bytes this call
            // sent and the time since it started.
            IoUtils.closeQuietly(response.getInputStream());
            if (rangeFile != null) {
                rangeFile.close();
            }
            bytesRead.addAndGet(counted);
            elapsedTime.addAndGet(SystemClock.elapsedRealtime() - startStamp);
        }
    }

    /**
     * Parses the request and picks the cache backend by type. Returns null when parsing fails, the
     * socket fails, or no backend is set; each closes the socket, and failures of the first two
     * kinds are reported.
     */
    private ResponseWriter openOutput() {
        Boolean cached;
        Exception error;
        String tag = decode(864, 883, 9231);
        try {
            request = RequestParser.parse(socket.getInputStream());
            OutputStream rawOut = socket.getOutputStream();
            // Type 1 selects cacheDirectory, and any other type selects registry.
            FileCache engine = request.params.type == 1 ? ProxyCacheManager.cacheDirectory : ProxyCacheManager.registry;
            if (engine == null) {
                if (ProxyCacheManager.DEBUG) {
                    Log.e(tag, decode(883, 896, 2282));
                }
                IoUtils.closeQuietly(socket);
                return null;
            }
            cache = engine;
            url = request.params.url;
            path = request.params.path;
            dataSource = new UrlQueue(request.params.items);
            headers = request.headers;
            if (ProxyCacheManager.DEBUG) {
                Log.i(tag, decode(896, 925, 9978) + request.toString());
            }
            // The writer's starting count comes from the request's bufferSize parameter, so that
            // value becomes the first offset for cache reads and range requests.
            return new ResponseWriter(rawOut, request.params.bufferSize);
        } catch (IOException e) {
            error = e;
            IoUtils.closeQuietly(socket);
            if (ProxyCacheManager.DEBUG) {
                Log.e(tag, Log.getStackTraceString(e));
            }
            // A failure before cache is assigned passes a null type flag to onError.
            if (cache == null) {
                cached = null;
            } else {
                cached = isCachedType();
            }

        } catch (RequestParser.ParseException e) {
            error = e;
            IoUtils.closeQuietly(socket);
            if (ProxyCacheManager.DEBUG) {
                Log.e(tag, Log.getStackTraceString(e));
            }
            if (cache == null) {
                cached = null;
            } else {
                cached = isCachedType();
            }

        }
        // Both failure paths reach this point after closing the socket and report the error once.
        onError(cached, url, error);
        return null;
    }

    /**
     * Clears the field first and then cancels the old task, so a later downloadAndServe sees null
     * and starts a fresh download.
     */
    private void cancelPending() {
        DownloadTask2 task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Pausing also cancels the background download, so it stops filling the file.
     */
    @Override
    public void pause() {
        super.pause();
        cancelPending();
    }

    /**
     * Runs the whole request in a fixed order. It opens the writer, notifies onStart, acquires the
     * path, marks the path as current if the file is incomplete, serves, releases the path, clears
     * the key, pauses and closes the socket, then notifies onFinish. If openOutput fails, neither
     * listener call happens.
     */
    @Override
    public void run() {
        String tag = decode(925, 944, -21836);
        ResponseWriter writer = openOutput();
        if (writer == null) {
            return;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStart(this);
        }
        // Paired with the release below. Because every Throwable from processRequests is caught,
        // the release and the rest of the cleanup always run.
        cache.acquire(path);
        // When retryCount is non-zero, the path is registered as current only if there is no
        // stored entry or the cache file is shorter than its content length.
        if (ProxyCacheManager.retryCount != 0) {
            CacheEntry entry = storage.get(path, request.params.type);
            if (entry == null || cache.getFile(path).length() < entry.contentLength) {
                dispatcher.setCurrentKey(isCachedType(), path);
            }
        }
        try {
            processRequests(writer);
        } catch (TaskException e) {
            if (ProxyCacheManager.DEBUG) {
                Log.e(tag, Log.getStackTraceString(e));
            }
        } catch (VAdError verror) {
            verror.printStackTrace();
        } catch (Throwable t) {
            if (ProxyCacheManager.DEBUG) {
                Log.e(tag, Log.getStackTraceString(t));
            }
        }
        cache.release(path);
        dispatcher.setCurrentKey(isCachedType(), null);
        // Calling pause() here also cancels any download still in pendingTask before the socket is
        // closed.
        pause();
        IoUtils.closeQuietly(socket);
        if (lifecycleListener != null) {
            lifecycleListener.onFinish(this);
        }
    }

    /**
     * Callbacks around one task's life. onStart comes after the request has been parsed, and
     * onFinish comes after cleanup and the socket close.
     */
    public interface Listener {

        void onStart(ProxyTask task);

        void onFinish(ProxyTask task);
    }
}
