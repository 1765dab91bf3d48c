package com.ss.android.socialbase.downloader.depend;

/** Frees disk space for a download that lacks it; true when the download may go on. */
public interface DiskSpaceHandler {

    boolean handleLowDiskSpace(long downloadTotalBytes, long downloadCurBytes, DiskSpaceCallback callback);
}
