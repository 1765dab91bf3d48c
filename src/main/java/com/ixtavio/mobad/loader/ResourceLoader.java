package com.ixtavio.mobad.loader;

/**
 * Fetches a material URL into the SDK's file store and releases it again.
 */
public interface ResourceLoader {
    void load(String url, Callback callback);

    void release(String url);

    interface Callback {
        void onResult(boolean success, String message);
    }
}
