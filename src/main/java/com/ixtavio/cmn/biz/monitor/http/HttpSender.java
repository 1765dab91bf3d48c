/*
 * Runs one Request2 on a background pool thread through HttpClient, turns the HttpResponse into a
 * Response2 and reports the outcome to a Listener on the main looper of the given Context. send
 * builds an HttpRequest from the request's body, headers, method and URL, adding one header taken
 * from ClientInfo. readBody copies the response body into memory only under narrow conditions. The
 * response is closed in a finally block on the pool thread after the callback has been posted, so
 * whatever the listener receives was already copied out of the stream.
 */
package com.ixtavio.cmn.biz.monitor.http;

import android.content.Context;
import android.os.Handler;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.biz.common.ClientInfo;
import com.ixtavio.cmn.biz.monitor.MonitorUtil;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpSender implements Sender {

    /**
     * Character table read only by decode below; the ranges 0–26 and 26–48 supply the message and
     * tag for readBody's error log.
     */
    private static final short[] ENCODED = {139, 137, 152, 190, 137, 159, 156, 131, 130, 159, 137, 174, 149, 152, 137,
            159, 204, 137, 158, 158, 131, 158, 192, 153, 158, 128, 6937, 6968, 6971, 6972, 6952, 6961, 6953, 6927, 6968,
            6956, 6952, 6968, 6958, 6953, 6927, 6968, 6958, 6962, 6961, 6955, 6968, 6959};

    // 按异或还原字符串常量
    private static String decode(int start, int end, int key) {
        // Yields end - start chars; both bounds must lie inside ENCODED or the array access
        // throws, and the char cast keeps only the low 16 bits of each XOR result.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns null in every case except a fully read body of at most 8192 bytes, so a skipped URL,
     * a non-200 status, a missing stream, an oversized body and a read error all look the same to
     * the caller.
     */
    private static byte[] readBody(HttpResponse response, String url) {
        if (MonitorUtil.shouldReadBody(url)) {
            // A response that reports no length, such as -1 for an unknown size, is skipped even
            // with status 200.
            if (response != null && HttpURLConnection.HTTP_OK == response.code && response.contentLength > 0
                    && response.inputStream != null) {
                try {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while (true) {
                        len = response.inputStream.read(buffer);
                        if (-1 == len) {
                            break;
                        }
                        os.write(buffer, 0, len);
                        // The limit is checked after each write, so a body of exactly 8192 bytes
                        // (eight full 1024-byte reads) is kept, while a ninth full read makes 9216
                        // and returns null.
                        if (os.size() > 8192) {//防止数据量太大 撑爆内存
                            return null;
                        }
                    }
                    return os.toByteArray();
                } catch (Throwable e) {
                    Logger.error(decode(26, 48, 7005), decode(0, 26, 236) + url, e);
                }
            }
        }

        return null;
    }

    @Override
    public void send(final Context context, final Request2 request, final Listener listener) {
        // The Handler is created on the calling thread from the context's main looper, so both
        // listener callbacks run on the main thread whichever pool thread did the network work.
        final Handler handler = new Handler(context.getMainLooper());
        ExecutorHolder.getPrimaryPool().execute(new Runnable() {
            private final short[] encoded = {-17815, -17848, -17845, -17844, -17832, -17855, -17831, -17793, -17848,
                    -17828, -17832, -17848, -17826, -17831, -17793, -17848, -17826, -17854, -17855, -17829, -17848,
                    -17825, -22920, -22971, -22945, -22946, -22961, -23033, -22930, -22965, -22946, -22965, -26202,
                    -26195, -26180, -26214, -26195, -26183, -26179, -26195, -26181, -26180, -26136, -26207, -26181,
                    -26136, -26123, -26136, -18843, -18837, -18882, -18887, -18905, -18837, -18826, -18837, -26231,
                    -26210, -26232, -26229, -26220, -26219, -26232, -26210, -26149, -26222, -26232, -26149, -26170,
                    -26149, -22800, -22809, -22799, -22803, -22802, -22796, -22809, -22878, -22812, -22813, -22805,
                    -22802, -22866};

            // 按异或还原字符串常量
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String tag = decode(0, 22, -17875);
                HttpResponse response = null;
                Response2 converted = null;
                try {
                    // When the request has a map, the ClientInfo header is put into that same map,
                    // so the Request2 keeps it afterwards; a map that rejects put throws and ends
                    // in onFailure.
                    Map<String, String> headers = request.getHeaders();
                    if (headers == null) {
                        headers = new HashMap<>();
                    }
                    // put replaces any header of the same name the caller supplied.
                    headers.put(decode(22, 32, -22998), ClientInfo.getHeaderValue(context));

                    HttpRequest httpRequest = new HttpRequest.Builder()
                            .setData(request.getBody())
                            .setHeaderMap(headers)
                            .setMethod(request.getMethod()).setUrl(request.getUrl()).build();
                    Logger.debug(tag, decode(32, 48, -26168) + httpRequest + decode(48, 56, -18869)
                            + httpRequest.requestInfo);
                    // Runs synchronously on the pool thread; the post below happens only after the
                    // call returns.
                    response = HttpClient.getInstance().execute(context, httpRequest);
                    // Any non-null response counts as success, whatever its status; for non-200
                    // codes the body is null. A null response leaves converted null, which leads
                    // to onFailure.
                    if (response != null) {
                        converted = new Response2.ResponseBuilder(response.code).setHeaders(response.headerMap)
                                .setBody(HttpSender.readBody(response, request.getUrl())).build();
                    }
                    Logger.debug(tag, decode(56, 70, -26117) + converted);
                    // converted is reassigned above, so this effectively final copy is what the
                    // anonymous Runnable can capture.
                    final Response2 result = converted;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from building, executing or converting all end here; the listener
                    // gets only onFailure, and the exception is only logged.
                    Logger.error(tag, decode(70, 83, -22910) + e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
}
