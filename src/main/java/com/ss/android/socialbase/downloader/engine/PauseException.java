package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

/** Ends a read or write loop quietly: the download was paused, cancelled or has finished. */
class PauseException extends BaseException {
    PauseException(String errorMessage) {
        super(1068, errorMessage);
    }
}
