package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.IOException;

/** Takes a block for one range. */
interface StreamTask {
    void write(DataBlock block) throws BaseException, IOException;
}
