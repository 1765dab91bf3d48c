package com.ixtavio.cmn.download.cache;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads one byte range [offset, rangeEnd] of a material into the partial file at the same
 * place, moving its offset on as it writes (so the record can resume it), and counts the latch
 * down when it ends.
 */
public class DownloadTask2 implements Runnable {

    private static final String TAG = "DownloadTask2";

    private final Context context;
    private final ResourceRequest request;
    private final long contentLength;
    private volatile long offset;
    private final long rangeEnd;
    private final CountDownLatch latch;
    private volatile boolean success;

    public DownloadTask2(Context context, ResourceRequest request, long contentLength, long offset,
                         long rangeEnd, CountDownLatch latch) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.contentLength = contentLength;
        this.offset = offset;
        this.rangeEnd = rangeEnd;
        this.latch = latch;
    }

    public long getOffset() {
        return offset;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        try {
            if (offset > rangeEnd) {
                success = true;
                return;
            }
            Map<String, String> headers = new HashMap<>();
            if (request.httpRequest.headers != null) {
                headers.putAll(request.httpRequest.headers);
            }
            headers.put("Range", "bytes=" + offset + "-" + rangeEnd);
            HttpRequest ranged = new HttpRequest.Builder().setUrl(request.httpRequest.url)
                    .setMethod(request.httpRequest.method).setHeaders(headers)
                    .setBody(request.httpRequest.body).build();
            response = HttpClient.getInstance().execute(context, ranged);
            if (response == null || response.code != 206 || response.body == null) {
                Logger.debug(TAG, "range " + offset + "-" + rangeEnd + " answered " + (response == null ? null : response.code));
                return;
            }
            try (RandomAccessFile file = new RandomAccessFile(PathResolver.getTempFile(context, request), "rw")) {
                if (contentLength > 0 && file.length() < contentLength) {
                    file.setLength(contentLength);
                }
                file.seek(offset);
                InputStream in = response.body;
                byte[] buffer = new byte[8192];
                int n;
                while (offset <= rangeEnd && (n = in.read(buffer)) > 0) {
                    int size = (int) Math.min(n, rangeEnd + 1 - offset);
                    file.write(buffer, 0, size);
                    offset += size;
                }
            }
            success = offset > rangeEnd;
        } catch (Exception e) {
            Logger.warn(TAG, "range download failed", e);
        } finally {
            if (response != null) {
                response.close();
            }
            latch.countDown();
        }
    }
}
