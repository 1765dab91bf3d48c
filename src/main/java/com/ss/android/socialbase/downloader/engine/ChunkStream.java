package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the blocks of one range into the temp file at the range's current offset, and counts
 * them on the range and the download.
 */
class ChunkStream implements StreamTask {

    private final DownloadInfo downloadInfo;
    private final RateLimiter rateLimiter;
    private final ChunkInfo chunkInfo;
    private RandomAccessFile file;

    private final StreamTask streamTask = new StreamTask() {
        @Override
        public void write(DataBlock block) {
            block.stream = ChunkStream.this;
            rateLimiter.put(block);
        }
    };

    ChunkStream(DownloadInfo downloadInfo, RateLimiter rateLimiter, ChunkInfo chunkInfo) {
        this.downloadInfo = downloadInfo;
        this.rateLimiter = rateLimiter;
        this.chunkInfo = chunkInfo;
    }

    /** The side the worker writes to: blocks are queued for the writer thread. */
    StreamTask getStreamTask() {
        return streamTask;
    }

    ChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    @Override
    public void write(DataBlock block) throws IOException {
        if (file == null) {
            File target = new File(downloadInfo.getTempPath(), downloadInfo.getTempName());
            file = new RandomAccessFile(target, "rw");
        }
        long offset = chunkInfo.getCurrentOffset();
        file.seek(offset);
        file.write(block.data, 0, block.size);
        chunkInfo.setCurrentOffset(offset + block.size);
        downloadInfo.increaseCurBytes(block.size);
    }

    void flush() throws IOException {
    }

    void sync() throws IOException {
        if (file != null) {
            file.getFD().sync();
        }
    }

    void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
