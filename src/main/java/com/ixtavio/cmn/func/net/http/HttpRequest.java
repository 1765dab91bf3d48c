package com.ixtavio.cmn.func.net.http;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One request of the main HTTP client: URL, method ("GET" / "POST"), headers and body. Each
 * request gets its own id, under which the client keeps its running call.
 */
public class HttpRequest {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    public final long id;
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final byte[] body;
    /** What the request is, for the logs: its method and URL. */
    public final String requestInfo;

    private HttpRequest(Builder builder) {
        this.id = NEXT_ID.incrementAndGet();
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.requestInfo = builder.method + " " + builder.url;
    }

    @Override
    public String toString() {
        return "HttpRequest{id=" + id + ", " + requestInfo + ", headers=" + headers
                + ", body=" + (body == null ? 0 : body.length) + "}";
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Map<String, String> headers;
        private byte[] body;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder method(String method) {
            return setMethod(method);
        }

        public Builder setHttpMethod(String method) {
            return setMethod(method);
        }

        public Builder setMode(String method) {
            return setMethod(method);
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            return setHeaders(headers);
        }

        public Builder setHeaderMap(Map<String, String> headers) {
            return setHeaders(headers);
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder body(byte[] body) {
            return setBody(body);
        }

        public Builder setData(byte[] body) {
            return setBody(body);
        }

        /** A request needs a URL. */
        public HttpRequest build() {
            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("url is empty");
            }
            return new HttpRequest(this);
        }
    }
}
