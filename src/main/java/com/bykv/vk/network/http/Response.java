package com.bykv.vk.network.http;

import java.util.Map;

public class Response<T> {
    private final int code;
    private final T content;
    private final String reason;
    private final Map<String, String> headers;

    public Response(int code, T content, String reason, Map<String, String> headers) {
        this.code = code;
        this.content = content;
        this.reason = reason;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public T getContent() {
        return content;
    }

    public String getReason() {
        return reason;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
