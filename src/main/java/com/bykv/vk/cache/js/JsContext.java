package com.bykv.vk.cache.js;

/**
 * Where a JS call comes from: the page's address.
 */
public class JsContext {
    private final String url;

    public JsContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
