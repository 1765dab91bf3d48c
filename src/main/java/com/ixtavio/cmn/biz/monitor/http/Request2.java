/*
 * Carries the URL, method, header map and body of one request for a Sender. Instances can be made
 * only through RequestBuilder, which has no setter for method or body, so every built request
 * keeps the default method and a null body.
 */
package com.ixtavio.cmn.biz.monitor.http;

import java.util.HashMap;
import java.util.Map;

public class Request2 {
    private String url;
    private String method;
    private Map<String, String> headers;
    private byte[] body;

    /**
     * Stores the references as passed, without copying the header map or body.
     */
    private Request2(String url, String method, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the stored map itself, so changes a caller makes, like the header HttpSender adds,
     * stay in this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static class RequestBuilder {
        private static final short[] ENCODED = {5107, 5105, 5088};

        private String url;
        /**
         * Default method decoded from the table above; nothing in the builder changes it.
         */
        private String method = decode(0, 3, 5044);
        private Map<String, String> headers = new HashMap<>();
        private byte[] body = null;

        // 按异或还原字符串常量
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public RequestBuilder(String url) {
            this.url = url;
        }

        /**
         * Replaces the default empty map; passing null makes getHeaders return null, which
         * HttpSender handles by using a new map.
         */
        public RequestBuilder setHeaders(Map<String, String> headerMap) {
            headers = headerMap;
            return this;
        }

        public Request2 build() {
            return new Request2(url, method, headers, body);
        }
    }
}
