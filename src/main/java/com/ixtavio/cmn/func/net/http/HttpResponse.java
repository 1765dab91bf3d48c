package com.ixtavio.cmn.func.net.http;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Map;

/**
 * A response of the main HTTP client. The body stream stays open until close().
 * code and statusCode, and inputStream, body and data, are the same values under the names the
 * callers use.
 */
public class HttpResponse implements Closeable {

    public final int code;
    public final int statusCode;
    public final String message;
    public final long contentLength;
    public final HeaderReader headers;
    public final Map<String, String> headerMap;
    public final InputStream inputStream;
    public final InputStream body;
    public final InputStream data;
    /** The URL that answered, after redirects. */
    public final String url;

    private HttpResponse(Builder builder) {
        this.code = builder.code;
        this.statusCode = builder.code;
        this.message = builder.message;
        this.contentLength = builder.contentLength;
        this.headers = builder.headerReader;
        this.headerMap = builder.headers;
        this.inputStream = builder.body;
        this.body = builder.body;
        this.data = builder.body;
        this.url = builder.url;
    }

    @Override
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", contentLength="
                + contentLength + ", url=" + url + ", headers=" + headerMap + "}";
    }

    public static class Builder {
        private int code;
        private String message;
        private long contentLength = -1;
        private Map<String, String> headers;
        private HeaderReader headerReader;
        private InputStream body;
        private String url;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder headerReader(HeaderReader headerReader) {
            this.headerReader = headerReader;
            return this;
        }

        public Builder body(InputStream body) {
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
