package com.bykv.vk.openvk.core.proxy.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A source's answer: status code, headers (names compared case-insensitively) and body stream.
 */
public class NetResponse {

    private final String url;

    private final int code;

    private final Map<String, List<String>> headers;

    private final InputStream body;

    public NetResponse(String url, int code, Map<String, List<String>> headers, InputStream body) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public InputStream getInputStream() {
        return body;
    }
}
