package com.ixtavio.cmn.func.http.api.config;

import android.content.Context;

import java.util.Map;

/**
 * Request statistics of the networking library: the receiver of its events and the sampled share.
 */
public class StatSettings {
    public HttpStatCallback callback;
    public double sampleRate = 1.0;

    public interface HttpStatCallback {
        void recordCustomEvent(Context context, int index, String event, String value, Map<String, String> params);
    }
}
