package com.ss.android.socialbase.downloader.depend;

/** Told when space was freed for a download that lacked it. */
public interface DiskSpaceCallback {

    void onDiskSpaceReleased();
}
