package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

/** The buffer pool as the workers and the writer see it. */
interface DownloadListener2 {
    /** A free buffer; blocks while all are in use. */
    DataBlock obtain() throws BaseException, InterruptedException;

    /** Returns an unused buffer. */
    void recycle(DataBlock block);

    /** A block has been written: its buffer is free again. */
    void onDataBlock(DataBlock block);
}
