package com.ss.android.socialbase.downloader.thread;

import com.ss.android.socialbase.downloader.network.HttpResponse;

/** What the engine reports to the running download. */
public interface ProgressListener {
    /** bytes more were written; true asks for an immediate flush. */
    boolean onProgress(int bytes);

    void onConnected(String url, HttpResponse connection, long offset);

    void onContentLength(long length);
}
