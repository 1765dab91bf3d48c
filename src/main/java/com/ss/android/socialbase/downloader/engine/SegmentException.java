package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * A range could not be given to a worker (codes 1-6); the worker reconnects with another range.
 */
class SegmentException extends BaseException {
    SegmentException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
