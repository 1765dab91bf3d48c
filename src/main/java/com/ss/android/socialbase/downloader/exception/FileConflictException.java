package com.ss.android.socialbase.downloader.exception;

/** A response that does not fit the file being written (wrong status for the range asked). */
public class FileConflictException extends BaseException {
    private final String url;

    public FileConflictException(int errorCode, String url, String errorMessage) {
        super(errorCode, errorMessage);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
