package com.bykv.vk.component.ttvideo.mediakit.cache;

import java.util.Map;

import org.json.JSONObject;

/**
 * The HTTP client the loaders fetch JSON through (HttpRequest, or the host's one from
 * PreloadManager.loaderFactory). The answer, or the error, goes to the callback.
 */
public abstract class BaseRequest {
    public interface Callback2 {
        void onResult(JSONObject result, HttpError error);
    }

    public abstract void get(String url, Map<String, String> headers, Callback2 callback);

    public abstract void post(String url, Map<String, String> headers, JSONObject body, int type, Callback2 callback);

    public abstract void cancel();

    public void request(String url, Map<String, String> headers, Callback2 callback) {
        get(url, headers, callback);
    }

    public void request(String url, Map<String, String> headers, JSONObject body, int type, Callback2 callback) {
        post(url, headers, body, type, callback);
    }
}
