package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

/** The write queue as the writer thread sees it. */
interface ChunkStore {
    /** The next block to write; blocks while none is queued. */
    DataBlock take() throws BaseException, InterruptedException;
}
