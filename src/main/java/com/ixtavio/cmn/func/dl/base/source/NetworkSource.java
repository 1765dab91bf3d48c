/*
 * Download source backed by one HTTP request through the shared HttpClient. fetchStream merges the
 * load options' headers into those set with setHeader, runs the request and keeps the response.
 * Every other getter reads from that response and returns a fixed value (null stream, empty
 * string, -1) while no response is held. The nested factory returns a new instance on each call.
 */
package com.ixtavio.cmn.func.dl.base.source;

import android.content.Context;

import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NetworkSource implements DownloadSource {
    private static short[] encoded = {3959, 3957, 3940};

    public static final String TAG = NetworkSource.class.getSimpleName();
    private HttpResponse response;
    /**
     * Headers build up across calls. A later fetch sends every header set earlier, and a
     * load-option header replaces a stored header with the same name.
     */
    private Map<String, String> headers = new HashMap<>();

    // XOR-decodes the characters in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public final InputStream getStream() {
        HttpResponse httpResponse = this.response;
        if (httpResponse != null) {
            return httpResponse.inputStream;
        }
        return null;
    }

    @Override
    public final InputStream fetchStream(Context context, String url, LoadOptions loadOptions) {
        if (loadOptions.headers != null) {
            this.headers.putAll(loadOptions.headers);
        }
        HttpRequest request = new HttpRequest.Builder().setUrl(url).setHeaders(this.headers).setMethod(decode(0, 3, 3888)).build();
        this.response = HttpClient.getInstance().execute(context, request);
        return getStream();
    }

    @Override
    public final String getHeader(String name) {
        HttpResponse httpResponse = this.response;
        // An empty string is returned only when there is no response; otherwise the result is
        // whatever the response's header map holds for the name.
        return httpResponse != null ? httpResponse.headers.get(name) : "";
    }

    @Override
    public final void setHeader(String name, String value) {
        this.headers.put(name, value);
    }

    @Override
    public final String getUrl() {
        HttpResponse httpResponse = this.response;
        return httpResponse != null ? httpResponse.url : "";
    }

    @Override
    public final void close() {
        HttpResponse httpResponse = this.response;
        if (httpResponse != null) {
            httpResponse.close();
        }
    }

    @Override
    public final int getStatusCode() {
        HttpResponse httpResponse = this.response;
        if (httpResponse != null) {
            return httpResponse.statusCode;
        }
        // -1 means no response. It matches no redirect code in RedirectFollower and, presumably,
        // no success code.
        return -1;
    }

    @Override
    public final long getContentLength() {
        HttpResponse httpResponse = this.response;
        // -1 marks an unknown length; RedirectingSource then falls back to a header value.
        return httpResponse != null ? httpResponse.contentLength : -1L;
    }

    public final static class NetworkSourceFactory implements SourceProvider {
        @Override
        public final DownloadSource create() {
            return new NetworkSource();
        }
    }
}
