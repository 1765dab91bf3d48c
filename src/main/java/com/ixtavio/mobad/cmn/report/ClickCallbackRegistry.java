package com.ixtavio.mobad.cmn.report;

import com.ixtavio.mobad.cmn.jump.WebViewListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web pages opened for an ad find the listener of their ad here, by the key passed to the page.
 */
public final class ClickCallbackRegistry {
    private static final Map<String, WebViewListener> LISTENERS = new ConcurrentHashMap<>();

    private ClickCallbackRegistry() {
    }

    public static void register(String key, WebViewListener listener) {
        if (key != null && listener != null) {
            LISTENERS.put(key, listener);
        }
    }

    public static WebViewListener get(String key) {
        return key != null ? LISTENERS.get(key) : null;
    }

    public static WebViewListener remove(String key) {
        return key != null ? LISTENERS.remove(key) : null;
    }
}
