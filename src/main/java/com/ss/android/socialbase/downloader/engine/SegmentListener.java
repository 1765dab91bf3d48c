package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.InterruptedDownloadException;
import com.ss.android.socialbase.downloader.model.ResponseInfo;

/** What a worker tells its scheduler, and what it asks of it. */
interface SegmentListener {
    void onWorkerStart(DownloadWorker worker);

    ChunkInfo obtainChunk(DownloadWorker worker, UrlEntry urlEntry);

    void onChunkEnd(DownloadWorker worker, ChunkInfo range);

    void onWorkerEnd(DownloadWorker worker);

    void onRetry(DownloadWorker worker, UrlEntry urlEntry, ChunkInfo range, BaseException e, int retryCount, int maxRetryCount);

    void onError(DownloadWorker worker, UrlEntry urlEntry, ChunkInfo range, BaseException e);

    void onConnected(DownloadWorker worker, ChunkInfo range, UrlEntry urlEntry, ResponseInfo response)
            throws BaseException, InterruptedDownloadException;

    void onReadStart(DownloadWorker worker, ChunkInfo range) throws BaseException;

    StreamTask obtainWriter(DownloadWorker worker, ChunkInfo range) throws BaseException;

    void onReadEnd(DownloadWorker worker, ChunkInfo range);
}
