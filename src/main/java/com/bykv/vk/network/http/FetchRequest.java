package com.bykv.vk.network.http;

public class FetchRequest {
    private final String url;
    private final boolean fetchHeaders;

    public FetchRequest(String url, boolean fetchHeaders) {
        this.url = url;
        this.fetchHeaders = fetchHeaders;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFetchHeaders() {
        return fetchHeaders;
    }
}
