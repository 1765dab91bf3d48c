package com.ss.android.download.api.config;

/** The host's cleanup when a download lacks disk space. */
public interface CleanSpaceHandler {

    void clearCache();

    /** Frees the bytes for the download; true when it started doing so. */
    boolean cleanSpace(int downloadId, String url, boolean force, long bytesNeeded);
}
