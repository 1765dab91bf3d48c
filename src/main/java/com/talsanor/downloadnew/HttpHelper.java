package com.talsanor.downloadnew;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpHelper {
    private static short[] encodedStrings = {8025, 8004, 8023, 8014, 2024, 2026, 2026, 2028, 2041, 2045, 1937, 1940, 1937, 6029, 6017, 6016, 6016, 6027, 6029, 6042, 6023, 6017, 6016, 3160, 3190, 3190, 3171, 3134, 3154, 3199, 3194, 3173, 3190, 987, 1016, 1012, 1014, 995, 1022, 1016, 1017};

    /**
     * Same rule as the other decode helpers: entries s1 (inclusive) to s2 (exclusive) are each
     * XORed with decodeKey.
     */
    private static String decode(int s1, int s2, int decodeKey) {
        char[] result = new char[s2 - s1];
        for (int i = 0; i < s2 - s1; i++) {
            result[i] = (char) (encodedStrings[s1 + i] ^ decodeKey);
        }
        return new String(result);
    }

    public static class Response2 {
        public InputStream stream;
        public int statusCode;
        public Map<String, String> headers;
        public HttpURLConnection connection;

        public Response2(InputStream stream, Map<String, String> headers, int statusCode, HttpURLConnection connection) {
            this.stream = stream;
            this.headers = headers;
            this.statusCode = statusCode;
            this.connection = connection;
        }

    }

    /**
     * Returns null unless the final connection answers 2xx. Only then are headers read and the
     * body stream opened. For repeated header names in the list, the last value wins.
     */
    public static Response2 request(String url, List<HttpHeader> headers) throws IOException {
        Map<String, String> headerMap = new HashMap<String, String>();
        if (headers != null && !headers.isEmpty()) {
            for (HttpHeader header : headers) {
                headerMap.put(header.getName(), header.getValue());
            }
        }
        HttpURLConnection connection = openConnection(url, headerMap, 0);
        if (connection != null) {
            InputStream stream = null;
            int statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 300) {
                Map<String, String> responseHeaders = readHeaders(connection);
                stream = connection.getInputStream();
                String encoding = connection.getContentEncoding();
                if (!TextUtils.isEmpty(encoding)) {
                    // The body is wrapped in a GZIPInputStream only when the content encoding
                    // contains the decoded token; otherwise the raw stream is returned.
                    if (encoding.contains(decode(0, 4, 7998))) {
                        stream = new GZIPInputStream(stream);
                    }
                }
                return new Response2(stream, responseHeaders, statusCode, connection);
            }
            connection.disconnect();
        }
        return null;
    }

    /**
     * Returns null for a null or empty url. For a status outside 2xx and 3xx, a 3xx past the 20th
     * redirect, or after a swallowed exception, it returns whatever connection exists, so callers
     * must check the status themselves.
     */
    public static HttpURLConnection openConnection(String url, Map<String, String> headers, int redirects) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL parsedUrl = new URL(url);
            connection = (HttpURLConnection) parsedUrl.openConnection();
            // Automatic redirects are off; each 3xx, up to 20 in a row, is handled by the recursive
            // call below, which resends the same extra headers.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(decode(4, 10, 1929), decode(10, 13, 1979));
            connection.setRequestProperty(decode(13, 23, 6126), decode(23, 33, 3091));
            // Caller headers are applied after the two fixed ones, so a caller header with the
            // same name replaces them.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.connect();
            int statusCode = connection.getResponseCode();
            if (statusCode >= 200 && statusCode < 300) {
                return connection;
            } else if (statusCode >= 300 && statusCode < 400 && redirects < 20) {
                // Redirects are followed manually
                String location = connection.getHeaderField(decode(33, 41, 919));
                if (location != null) {
                    location = new URL(connection.getURL(), location).toString();
                }
                connection.disconnect();
                return openConnection(location, headers, redirects + 1);
            }
        } catch (Exception e) {
        }
        return connection;
    }

    public static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> map = new HashMap<>();
        // Walks indexes from 0 until no field remains. On HttpURLConnection, index 0 is usually the status line,
        // which has a null key. A later field with the same name overwrites an earlier one.
        for (int i = 0; connection.getHeaderField(i) != null; i++) {
            map.put(connection.getHeaderFieldKey(i), connection.getHeaderField(i));
        }
        return map;
    }
}
