/*
 * Downloads one byte range of a resource over HTTP and writes it at the same position in the
 * download file that CacheFiles resolves, so several instances can fill separate parts of one file
 * in parallel. run builds a request from the shared RequestInfo plus one extra header made from
 * offset and rangeEnd. It streams the response body into an OffsetWriter and advances offset after
 * each write; CacheWriter reads that offset from its own thread to persist progress. Afterwards
 * finished is set if the range is complete, and the shared CountDownLatch is counted down in every
 * case so a waiting caller is released.
 */
package com.ixtavio.cmn.func.cache;

import android.content.Context;

import com.ixtavio.cmn.net.http.HttpManager;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.net.http.HttpResponse;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.net.RequestInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RangeDownloader implements Runnable {
    private static short[] ENCODED = {-20757, -20745, -20745, -20749, -20783, -20762, -20752, -20749, -20756, -20755, -20752,
            -20762, -20794, -20755, -20745, -20758, -20745, -20742, -20819, -20764, -20762, -20745, -20783, -20762,
            -20752, -20749, -20756, -20755, -20752, -20762, -20800, -20756, -20761, -20762, -20821, -20822, -20802,
            -23600, -23604, -23594, -23615, -23611, -23616, -23571, -23616, -23655, -24358, -24439, -24434, -24421,
            -24440, -24434, -24364, -23460, -23433, -23441, -23434, -23436, -23433, -23431, -23428, -23476, -23440,
            -23446, -23427, -23431, -23428, -16683, -16679, -16762, -16767, -16748, -16761, -16767, -16731, -16742,
            -16762, -16696, -19869, -19926, -19935, -19925, -19937, -19936, -19908, -19854, -25410, -25435, -25432,
            -25415, -25425, -25375, -21240, -23826, -23811, -23822, -23813, -23815, -23860, -23826, -23821, -23828,
            -23815, -23826, -23832, -23835, -23903, -19868, -19881, -19880, -19887, -19885, -22274, -22286, -22366,
            -22368, -22339, -22289, -22924, -22957, -22963, -22968, -22967, -22930, -22967, -22961, -22952, -22948,
            -22960, -23011, -22956, -22962, -23011, -22957, -22968, -22959, -22959, -23021, -25879, -25867, -25867,
            -25871, -25901, -25884, -25870, -25871, -25874, -25873, -25870, -25884, -25916, -25873, -25867, -25880,
            -25867, -25864, -25951, -25880, -25870, -25951, -25873, -25868, -25875, -25875, -25937, -19368, -19361,
            -19382, -19367, -19361, -19434, -19378, -19387, -19377, -19333, -19388, -19368, -19456, -19430, -19449,
            -19377, -19388, -19364, -19387, -19385, -19388, -19382, -19377, -19445, -19368, -19362, -19384, -19384,
            -19378, -19368, -19368, -19451, -25058, -25063, -25076, -25057, -25063, -25008, -25080, -25085, -25079,
            -25027, -25086, -25058, -25008, -25074, -25086, -25085, -25063, -25080, -25085, -25063, -25055, -25080,
            -25085, -25078, -25063, -25083, -25023, -25079, -25086, -25062, -25085, -25087, -25086, -25076, -25079,
            -25011, -25058, -25064, -25074, -25074, -25080, -25058, -25058, -25021, -19488, -19481, -19470, -19487,
            -19481, -19534, -19538, -19466, -19459, -19465, -19517, -19460, -19488, -19521, -19465, -19460, -19484,
            -19459, -19457, -19460, -19470, -19465, -19533, -19467, -19470, -19462, -19457, -19523, -25716, -25689,
            -25665, -25690, -25692, -25689, -25687, -25684, -25700, -25696, -25670, -25683, -25687, -25684, -25624,
            -25670, -25667, -25690, -19728, -19787, -19778, -19788, -19714};

    private RequestInfo request;
    /**
     * Used only in the completion check after the download.
     */
    private long contentLength;
    /**
     * Volatile because CacheWriter reads it from another thread while run advances it; it holds
     * the next byte position to download.
     */
    private volatile long offset;
    /**
     * Inclusive last byte of the range; it is not changed after construction.
     */
    private long rangeEnd;
    private CountDownLatch latch;
    private Context context;
    private boolean finished = false;
    private int taskId = -1;

    // XOR-decodes ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public RangeDownloader(Context context, RequestInfo request, long contentLength, long offset, long rangeEnd, CountDownLatch latch) {
        // context must be non-null; the application context is kept so the instance does not hold
        // on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.request = request;
        this.contentLength = contentLength;
        this.offset = offset;
        this.rangeEnd = rangeEnd;
        this.latch = latch;
        // The identity hash is used only to tell tasks apart in log lines.
        this.taskId = hashCode();
    }

    public long getOffset() {
        return offset;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        String statusLabel = decode(0, 37, -20861);
        String taskLabel = decode(37, 46, -23644);
        String enterLog = taskLabel + taskId + decode(46, 53, -24326);
        String tag = decode(53, 67, -23528);
        Logger.debug(tag, enterLog);
        String offsetLabel = decode(67, 78, -16651);
        String rangeEndLabel = decode(78, 86, -19889);
        Logger.debug(tag, taskLabel + taskId + offsetLabel + offset + rangeEndLabel + rangeEnd);
        try {
            // Equivalent to offset <= rangeEnd: a range that is already complete sends no request.
            // For example, offset 1024 with rangeEnd 1023 skips straight to the check below and is
            // marked finished.
            if (rangeEnd + 1 > offset) {
                InputStream is = null;
                // Each run gets a fresh request id from HttpManager.
                long requestId = HttpManager.nextId();
                HttpResponse response = null;
                Map<String, String> headers = new HashMap<>();
                // Headers go into a new map, so the put below does not modify
                // request.config.headers.
                if (request.config.headers != null) {
                    headers.putAll(request.config.headers);
                }
                // The value is built from the current offset, so a repeated run asks only for the
                // bytes not yet written. Both ends are inclusive, matching the write loop, so 0
                // and 1023 cover 1024 bytes.
                String headerValue = decode(86, 92, -25380) + offset + decode(92, 93, -21211) + rangeEnd;
                Logger.debug(tag, decode(93, 107, -23908) + headerValue);
                String headerName = decode(107, 112, -19914);
                // Put after putAll, so it replaces any caller header with the same name.
                headers.put(headerName, headerValue);
                HttpRequest hr = new HttpRequest.Builder()
                        .setUrl(request.config.url)
                        .setCacheKey(request.config.cacheKey)
                        .setHeaders(headers)
                        .setMethod(request.config.method)
                        .setBody(request.config.body)
                        .setHostnameVerifier(request.config.hostnameVerifier)
                        .setSslSocketFactory(request.config.sslSocketFactory)
                        .setConnectTimeout(request.config.connectTimeout)
                        .setReadTimeout(request.config.readTimeout)
                        .build();
                response = HttpManager.execute(context, requestId, hr);
                if (response != null) {
                    Logger.debug(tag, statusLabel + response.statusCode);
                    // 206 is accepted, and 200 only when offset is 0, since a full body starts at
                    // byte zero; the body is written starting at offset.
                    if (206 == response.statusCode || (200 == response.statusCode && 0 == offset)) {
                        is = response.body;
                        if (is != null) {
                            // For an unknown request type this is null; OffsetWriter then has no
                            // file, the first write returns -1 and the loop ends without advancing
                            // offset.
                            File file = CacheFiles.resolveDownloadFile(context, request);
                            OffsetWriter writer = new OffsetWriter(file, offset);
                            // Each read fills at most these 4096 bytes and may return fewer.
                            byte[] buffer = new byte[4096];
                            int read;
                            try {
                                // The loop stops at end of stream, once offset passes rangeEnd, or
                                // when a write fails, whichever comes first.
                                while (offset <= rangeEnd && -1 != (read = is.read(buffer))) {
                                    // The length is capped at the bytes left in the range, so
                                    // extra data from the server is not written. With offset 1000,
                                    // rangeEnd 1023 and 4096 bytes read, min(4096, 24) writes 24
                                    // bytes, offset becomes 1024 and the loop ends. The cast
                                    // cannot overflow because the result is at most read.
                                    int write = writer.write(buffer, 0, (int) Math.min(read, rangeEnd + 1 - offset));
                                    Logger.debug(tag, taskLabel + taskId + decode(112, 118, -22318) + write);
                                    if (-1 == write) {
                                        break;
                                    }
                                    // Offset moves only after a successful write, so a progress
                                    // snapshot never counts bytes not yet handed to the file.
                                    offset += write;
                                    Logger.debug(tag, taskLabel + taskId + offsetLabel + offset);
                                }
                            } catch (Exception e) {
                                Logger.error(tag, "", e);
                            } finally {
                                // The writer and the body stream are closed here whether the loop
                                // ended normally or through an exception.
                                writer.close();
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    Logger.error(tag, "", e);
                                }
                            }
                        } else {
                            Logger.debug(tag, decode(118, 138, -22979));
                        }
                    } else {
                        Logger.debug(tag, statusLabel + response.statusCode);
                    }
                } else {
                    // Offset is unchanged on this path, so unless the range was already complete
                    // the check below leaves finished false.
                    Logger.debug(tag, decode(138, 165, -25983));
                }
            }
            Logger.debug(tag, taskLabel + taskId + offsetLabel + offset + rangeEndLabel + rangeEnd);
            // Exactly rangeEnd + 1 means every byte of the inclusive range was written.
            if (rangeEnd + 1 == offset) {
                Logger.debug(tag, decode(165, 197, -19413));
                finished = true;
            } else {
                // A range whose end equals the content length also counts as finished when offset sits
                // at that same position.
                if (contentLength == rangeEnd && rangeEnd == offset) {
                    Logger.debug(tag, decode(197, 241, -24979));
                    finished = true;
                } else {
                    // Otherwise finished stays false, and offset keeps the position reached, which
                    // CacheWriter can record.
                    Logger.debug(tag, decode(241, 269, -19565));
                }
            }
        } catch (Exception e) {
            Logger.error(tag, decode(269, 287, -25656), e);
        } finally {
            // Counted down in finally, so a thread waiting on the latch is released even when the
            // download throws.
            latch.countDown();
        }
        Logger.debug(tag, taskLabel + taskId + decode(287, 292, -19760));
    }

    /**
     * Writes bytes at successive positions of a RandomAccessFile, starting from a given offset;
     * write and close synchronize on the instance, so they do not interleave.
     */
    protected class OffsetWriter {
        private static short[] ENCODED = {6482, 6468, 6468, 6474, 6513, 6478, 6482, 6428, 2538, 2497, 2521, 2496, 2498, 2497,
                2511, 2506, 2554, 2502, 2524, 2507, 2511, 2506, 3063, 3058, 735, 756, 748, 757, 759, 756, 762, 767, 719,
                755, 745, 766, 762, 767, 558, 517, 541, 516, 518, 517, 523, 526, 574, 514, 536, 527, 523, 526};
        private RandomAccessFile file;

        // XOR-decodes ENCODED[start, end) with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public OffsetWriter(File file, long offset) {
            // A null file or an offset of -1 leaves the RandomAccessFile null, so every later
            // write returns -1.
            if (file != null && -1 != offset) {
                String message = decode(0, 8, 6433) + offset;
                String tag = decode(8, 22, 2478);
                Logger.debug(tag, message);
                try {
                    File parentFile = file.getParentFile();
                    // Missing parent directories and the file itself are created before the file
                    // is opened.
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    this.file = new RandomAccessFile(file, decode(22, 24, 2949));
                    // Seeking past the current end is allowed, and the file grows when data is
                    // written there, which lets segments arrive in any order.
                    this.file.seek(offset);
                } catch (Exception e) {
                    // If opening fails, file stays null and later writes return -1.
                    Logger.error(tag, "", e);
                }
            }
        }

        /**
         * Here offset is the start within data, not a file position. Returns size on success, or
         * -1 when no file is open or the write throws. RandomAccessFile.write writes the whole
         * slice or throws, so there is no partial count.
         */
        public int write(byte[] data, int offset, int size) {
            int result = -1;
            synchronized (this) {
                if (file != null) {
                    try {
                        file.write(data, offset, size);
                        result = size;
                    } catch (IOException e) {
                        Logger.error(decode(24, 38, 667), "", e);
                    }
                }
            }
            return result;
        }

        /**
         * The field is not cleared, so a write after close throws inside write, is logged and
         * returns -1.
         */
        public void close() {
            synchronized (this) {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Logger.error(decode(38, 52, 618), "", e);
                    }
                }
            }
        }
    }

}
