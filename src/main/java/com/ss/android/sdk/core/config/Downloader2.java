package com.ss.android.sdk.core.config;

import java.util.Map;

/** The host's network: runs a request (method, URL, parameters) and answers the callback. */
public interface Downloader2 {

    void execute(String method, String url, Map<String, Object> params, DownloadCallback callback);
}
