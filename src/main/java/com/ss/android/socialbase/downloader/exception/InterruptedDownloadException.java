package com.ss.android.socialbase.downloader.exception;

/** The download was stopped while waiting. */
public class InterruptedDownloadException extends BaseException {
    public InterruptedDownloadException(String errorMessage) {
        super(1048, errorMessage);
    }
}
