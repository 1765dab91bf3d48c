package com.ss.android.socialbase.downloader.exception;

/** A failure that carries an extra detail text for the reports. */
public class DownloadDetailException extends BaseException {
    private final String detail;

    public DownloadDetailException(int errorCode, String errorMessage, String detail) {
        super(errorCode, errorMessage);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
