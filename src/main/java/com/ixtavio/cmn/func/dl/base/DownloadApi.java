package com.ixtavio.cmn.func.dl.base;

/**
 * The download manager's operations.
 */
public interface DownloadApi {

    void init(DownloadConfig config);

    void enqueue(DownloadRequest request);

    void pause(DownloadRequest request);

    void cancel(DownloadRequest request);

    void remove(DownloadRequest request);

    void addListener(DownloadListener2 listener);

    void removeListener(DownloadListener2 listener);
}
