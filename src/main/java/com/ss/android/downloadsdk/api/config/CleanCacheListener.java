package com.ss.android.downloadsdk.api.config;

/** The host's cache cleaner, run when the disk is short of space. */
public interface CleanCacheListener {

    void onCleanCache();
}
