package com.ss.android.socialbase.downloader.exception;

/** An HTTP-level failure (bad status, empty body). */
public class DownloadHttpException extends BaseException {
    public DownloadHttpException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
