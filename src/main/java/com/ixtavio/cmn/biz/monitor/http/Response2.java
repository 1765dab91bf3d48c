package com.ixtavio.cmn.biz.monitor.http;

import java.util.Collections;
import java.util.Map;

/**
 * A monitor response: status code, headers and (for a read body) its bytes.
 */
public class Response2 {

    private final int statusCode;
    private final Map<String, String> headers;
    private final byte[] body;

    private Response2(ResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.headers = builder.headers == null ? Collections.<String, String>emptyMap() : builder.headers;
        this.body = builder.body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static class ResponseBuilder {
        private final int statusCode;
        private Map<String, String> headers;
        private byte[] body;

        public ResponseBuilder(int statusCode) {
            this.statusCode = statusCode;
        }

        public ResponseBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Response2 build() {
            return new Response2(this);
        }
    }
}
