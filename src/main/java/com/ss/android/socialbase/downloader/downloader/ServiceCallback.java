package com.ss.android.socialbase.downloader.downloader;

/** A component that wants to hear when the download service is attached. */
public interface ServiceCallback {
    void onServiceAttached();
}
