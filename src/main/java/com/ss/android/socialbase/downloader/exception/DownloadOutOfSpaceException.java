package com.ss.android.socialbase.downloader.exception;

/** Not enough free space for the file (code 1006). */
public class DownloadOutOfSpaceException extends BaseException {
    private final long availableSpaceBytes;
    private final long requiredSpaceBytes;

    public DownloadOutOfSpaceException(long availableSpaceBytes, long requiredSpaceBytes) {
        super(1006, "space is not enough required:" + requiredSpaceBytes + ", available:" + availableSpaceBytes);
        this.availableSpaceBytes = availableSpaceBytes;
        this.requiredSpaceBytes = requiredSpaceBytes;
    }

    public long getAvailableSpaceBytes() {
        return availableSpaceBytes;
    }

    public long getRequiredSpaceBytes() {
        return requiredSpaceBytes;
    }
}
