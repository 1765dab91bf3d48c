/*
 * Runs one request on the HttpURLConnection prepared by HttpConnectionBase and wraps the result in
 * an HttpResponse. execute connects, writes the request body for one method name, and reads the
 * status code, message, body stream and headers. It keeps the output and input streams in fields
 * so that close() can release them together with the connection afterwards. The body stream is
 * handed to the response unread, so close() must come only after the caller has finished reading
 * it.
 */
package com.ixtavio.cmn.an.net.http.urlconn;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.net.http.HttpResponse;
import com.ixtavio.cmn.an.text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpConnection extends HttpConnectionBase
{
    private static short[] ENCODED_STRINGS = {4786, 4784, 4769, 4743, 4784, 4774, 4773, 4794, 4795, 4774, 4784, 4765, 4784, 4788,
            4785, 4784, 4775, 4760, 4788, 4773, 4853, 4798, 4784, 4780, 4840, 2440, 2451, 2442, 2442, 3873, 3963, 3948,
            3937, 3960, 3944, 3888, 9172, 9192, 9192, 9196, 9161, 9166, 9168, 9167, 9189, 9202, 9215, 9160, 9213, 9199,
            9207, 8539, 8551, 8551, 8547, 8518, 8513, 8543, 8512, 8554, 8573, 8560, 8519, 8562, 8544, 8568, 455, 474,
            455, 449, 471, 470, 455, 386, 465, 470, 451, 464, 470, 203, 199, 198, 198, 205, 203, 220, 136, 219, 220,
            201, 218, 220, 5052, 5040, 5041, 5041, 5050, 5052, 5035, 5119, 5050, 5041, 5051, 2394, 2373, 2393, 2398,
            4001, 4013, 4006, 4007, 4095, 1308, 1282, 1302, 1356, 3655, 3676, 3653, 3653, 1254, 1226, 1227, 1233, 1216,
            1227, 1233, 1160, 1257, 1216, 1227, 1218, 1233, 1229, 8909, 8945, 8945, 8949, 8912, 8919, 8905, 8918, 8956,
            8939, 8934, 8913, 8932, 8950, 8942};
    private InputStream inputStream;
    private OutputStream outputStream;

    // Rebuilds a string from ENCODED_STRINGS[start..end) by XOR with the key.
    private static String decode(final int start, final int end, final int key) {
        final char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public HttpConnection(final Context applicationContext, final HttpRequest httpRequest) {
        super(applicationContext, httpRequest);
        this.outputStream = null;
        this.inputStream = null;
    }
    
    /**
     * Collapses the connection's multi-valued header map into one value per name, keeping only the
     * first value of each list. Entries whose list is null or empty are skipped. The map is
     * created lazily, so null is returned when no header has a value. For example, a header
     * holding ["a", "b"] becomes "a".
     */
    private Map<String, String> readResponseHeaders() {
        HashMap<String, String> hashMap = null;
        final Map<String, List<String>> headerFields = this.connection.getHeaderFields();
        if (headerFields != null && headerFields.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                if (entry != null) {
                    final String key = entry.getKey();
                    final List<String> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        if (hashMap == null) {
                            hashMap = new HashMap<String, String>();
                        }
                        final StringBuilder sb = new StringBuilder();
                        final String s = decode(0, 25, 4821);
                        String keyText;
                        // A null header name, which HttpURLConnection can report for the status
                        // line, is logged with a placeholder. It is still used as the map key
                        // below, which HashMap permits.
                        if ((keyText = key) == null) {
                            keyText = decode(25, 29, 2534);
                        }
                        final StringBuilder append = sb.append(s).append(keyText).append(decode(29, 36, 3853));
                        String valueText;
                        if ((valueText = value.get(0)) == null) {
                            valueText = decode(25, 29, 2534);
                        }
                        Logger.debug(decode(36, 51, 9116), append.append(valueText).toString());
                        hashMap.put(key, value.get(0));
                    }
                }
            }
        }
        return hashMap;
    }
    
    /**
     * Returns null when the base class produced no connection, or when any step from connect
     * through building the response throws. Such exceptions are logged rather than rethrown. The
     * streams opened before the failure stay in their fields, so close() still releases them.
     */
    public HttpResponse execute() {
        final String tag = decode(51, 66, 8467);
        Logger.debug(tag, decode(66, 79, 418));
        HttpResponse response = null;
        if (this.connection != null) {
            try {
                Logger.debug(tag, decode(79, 92, 168));
                this.connection.connect();
                Logger.debug(tag, decode(92, 103, 5087));
                // The body is written only for one particular method name and only when the body
                // is non-empty. A null or zero-length body sends nothing.
                if (decode(103, 107, 2314).equals(this.request.method) && this.request.body != null && this.request.body.length > 0) {
                    this.outputStream = this.connection.getOutputStream();
                    this.outputStream.write(this.request.body);
                    this.outputStream.flush();
                }
                final long noLength = -1L;
                final int responseCode = this.connection.getResponseCode();
                Logger.debug(tag, decode(107, 112, 4034) + responseCode);
                final String responseMessage = this.connection.getResponseMessage();
                final StringBuilder sb = new StringBuilder();
                final String s = decode(112, 116, 1393);
                String value;
                if ((value = responseMessage) == null) {
                    value = decode(116, 120, 3625);
                }
                Logger.debug(tag, sb.append(s).append(value).toString());
                // getInputStream throws IOException for error status codes. That exception is
                // swallowed, so the response is still built with the status and headers, but with
                // a null body.
                try {
                    this.inputStream = this.connection.getInputStream();
                }
                catch (IOException ex) {}
                final String headerField = this.connection.getHeaderField(decode(120, 134, 1189));
                long contentLength;
                // A missing or empty header gives -1 as the content length. A value that is not a
                // number makes parseLong throw, which the outer catch turns into a null response.
                if (!StringUtils.isNullOrEmpty(headerField)) {
                    contentLength = Long.parseLong(headerField);
                }
                else {
                    contentLength = noLength;
                }
                // The input stream is passed on unread and stays owned by this object, so the
                // response body can be read only until close() is called.
                response = new HttpResponse.Builder().setStatusCode(responseCode).setMessage(responseMessage).setContentLength(contentLength).setHeaders(this.readResponseHeaders()).setBody(this.inputStream).build();
            }
            catch (Exception ex2) {
                Logger.warn(tag, "", ex2);
            }
        }
        return response;
    }
    
    /**
     * Closes the output stream, then the input stream, then disconnects. An exception at any step
     * is logged and the remaining steps still run.
     */
    public void close() {
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        }
        catch (Exception ex) {
            Logger.warn(decode(134, 149, 8837), "", ex);
        }
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        }
        catch (Exception ex) {
            Logger.warn(decode(134, 149, 8837), "", ex);
        }
        try {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }
        catch (Exception ex) {
            Logger.warn(decode(134, 149, 8837), "", ex);
        }
    }
}
