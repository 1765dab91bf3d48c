package com.ss.android.sdk.core.config;

/** The answer of a network request. */
public interface DownloadCallback {

    void onResponse(String content);

    void onError(Throwable throwable);
}
