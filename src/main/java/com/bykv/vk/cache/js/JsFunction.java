package com.bykv.vk.cache.js;

/**
 * A native method a page may call by name through its JS bridge.
 */
public abstract class JsFunction<P, R> {
    private String name;

    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract R invoke(P params, JsContext context) throws Exception;
}
