/*
 * Sends one HTTP request with a fixed header set and an optional body, and wraps the outcome in a
 * Response2. execute adds headers built from decoded constants plus a client header value,
 * compresses bodies of 1024 bytes or more and marks them with a header, and runs the request
 * through the shared HttpClient. On status 200 it passes the reply stream to the caller's
 * ResponseParser, unwrapping gzip first when the response header says so. Other statuses return
 * the status and server message. A null context or empty URL gives code -1 with no message, while
 * a null response or any thrown error gives code -1 with a decoded message.
 */
package com.ixtavio.mobad.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.biz.ext.ClientHeaderUtils;
import com.ixtavio.cmn.codec.compress.CompressUtils;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * http请求类
 *
 */

public class HttpRequester {

    /**
     * Encoded header names, values and log text, read only through decode in fixed ranges.
     */
    private static short[] encodedChars = {7393, 7408, 7408, 7404, 7401, 7395, 7393, 7412, 7401, 7407, 7406, 7343,
            7416, 7341, 7408, 7410, 7407, 7412, 7407, 7394, 7413, 7398, 3460, 3481, 3466, 3475, 5684, 5681, 5668, 5681,
            6379, 6343, 6342, 6364, 6349, 6342, 6364, 6277, 6396, 6353, 6360, 6349, 4370, 4400, 4400, 4406, 4387, 4391,
            4478, 4374, 4413, 4400, 4412, 4407, 4410, 4413, 4404, 7066, 7096, 7096, 7102, 7083, 7087, 2165, 2120, 2130,
            2131, 2114, 2058, 2147, 2118, 2131, 2118, 420, 392, 393, 403, 386, 393, 403, 458, 418, 393, 388, 392, 387,
            398, 393, 384, 9738, 9743, 9754, 9743, 9792, 9730, 9739, 9728, 9737, 9754, 9734, 9806, 9808, 9811, 9806,
            9823, 9822, 9820, 9818, 9806, 9794, 9728, 9739, 9739, 9738, 9806, 9737, 9748, 9735, 9758, 9806, 9741, 9729,
            9731, 9758, 9756, 9739, 9757, 9757, 9792, 10032, 10031, 10035, 10036, 984, 987, 970, 989, 982, 1023, 986,
            926, 976, 987, 970, 1004, 987, 973, 974, 977, 976, 973, 987, 899, 1961, 1970, 1975, 1970, 1971, 1963, 1970,
            2044, 1977, 1966, 1966, 1971, 1966, 2034};

    // Decodes characters [start, end) of encodedChars with an XOR key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * code holds the HTTP status, or -1 for a local failure; each constructor sets exactly one of
     * message and data, leaving the other null.
     */
    public static final class Response2<T> {
        public final int code;
        public final String message;
        public final T data;

        /**
         * Success form; data is null when execute was given a null parser.
         */
        public Response2(int code, T data) {
            this.code = code;
            this.message = null;
            this.data = data;
        }

        public Response2(int code, String message) {
            this.code = code;
            this.message = message;
            this.data = null;
        }
    }

    /**
     * Must consume what it needs from source; any IOException it throws is caught in execute and
     * turns into code -1.
     */
    public interface ResponseParser<T> {
        T parse(BufferedSource source) throws IOException;
    }

    /**
     * 发送http请求，返回处理后的数据
     *
     * @param context 上下文
     * @param url     目标地址
     * @param body    请求body
     * @param parser  解析器
     * @param <T>     返回结果class
     */
    public static final <T> Response2<T> execute(Context context, String url, byte[] body, ResponseParser<T> parser) {
        // Decoded again on every call. HEADER_VALUE fills two headers, and COMPRESSION serves both
        // as the request header value and as the value matched in the response.
        final String HEADER_VALUE = decode(0, 22, 7296);
        final String COMPRESSION = decode(22, 26, 3555);
        final String TAG = decode(26, 30, 5712);

        if (context == null || TextUtils.isEmpty(url)) {
            // The String cast picks the failure constructor, because a bare null would be
            // ambiguous between the two overloads.
            return new Response2<T>(-1, (String) null);
        }
        HttpResponse response = null;
        T result = null;
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put(decode(30, 42, 6312), HEADER_VALUE);
            headers.put(decode(42, 57, 4435), COMPRESSION);
            headers.put(decode(57, 63, 7131), HEADER_VALUE);
            headers.put(decode(63, 73, 2087), ClientHeaderUtils.getHeaderValue(context));
            // This one header name is set on compressed requests and also read from the response
            // to decide whether to gunzip.
            final String COMPRESSION_HEADER = decode(73, 89, 487);


            //压缩请求体
            if (body != null && body.length >= 1024) {
                Logger.debug(TAG, decode(89, 129, 9838));
                body = CompressUtils.compress(body);
                headers.put(COMPRESSION_HEADER, COMPRESSION);
            }

            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .method(decode(129, 133, 10080))
                    .url(url)
                    .headers(headers);
            if (body != null) {
                builder.body(body);
            }
            HttpRequest request = builder.build();

            //执行请求
            response = HttpClient.getInstance().execute(context, request);
            // A null response skips both returns and ends with code -1 after finally.
            if (response != null) {
                Logger.debugValues(TAG, decode(133, 153, 958), response);

                //解析数据
                if (200 == response.code) {
                    if (parser != null) {
                        String encoder = response.headers != null ? response.headers.get(COMPRESSION_HEADER) : null;
                        boolean gzip = false;

                        if (encoder != null) {
                            // The match ignores case; a missing header leaves gzip false and the
                            // stream is read raw.
                            gzip = COMPRESSION.equalsIgnoreCase(encoder);
                        }

                        Source responseBody = Okio.source(response.inputStream);
                        //如果压缩了
                        if (gzip) {
                            // Wrapping the raw source means the parser sees decompressed bytes.
                            responseBody = new GzipSource(responseBody);
                        }
                        //解析数据
                        BufferedSource resource = Okio.buffer(responseBody);
                        result = parser.parse(resource);

                        // These closes run only after parse returns normally; response.close in
                        // finally runs either way.
                        responseBody.close();
                        resource.close();
                    }
                    // Status 200 is returned even when result is null because no parser was given.
                    return new Response2<T>(response.code, result);
                } else {
                    //http请求失败
                    return new Response2<T>(response.code, response.message);
                }
            }

        } catch (Throwable th) {
            // Catching Throwable also covers errors such as OutOfMemoryError, which are logged and
            // fall through to the -1 result.
            Logger.warn(TAG, "", th);
        } finally {
            if (response != null) {
                // Runs on every path once a response exists, including both early returns inside
                // the try.
                response.close();
            }
        }
        return new Response2<T>(-1, decode(153, 167, 2012));
    }
}
