package com.ixtavio.mobad.cache;

/**
 * Status of a download task of the download service: the message code, retries so far, the
 * task's id (its request URL) and the MD5 the file must have.
 */
public interface DownloadListener2 {
    void onPending(int what, int retries, String downloadId, String md5);

    void onRunning(int what, int retries, String downloadId, String md5);

    void onSuccessful(int what, int retries, String downloadId, String md5);

    void onFailed(int what, int retries, String downloadId, String md5);

    void onPaused(int what, int retries, String downloadId, String md5);

    void onDeeplinkSuccessful(int what, int retries, String downloadId, String md5, String url);

    void onDeeplinkFailed(int what, int retries, String downloadId, String md5);
}
