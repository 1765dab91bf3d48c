package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the blocks of one range into the temp file, from the range's offset when the stream was
 * opened on; counts them on the download. The range itself moves with the reads, ahead of the
 * writes, so the written position is kept here.
 */
class ChunkStream implements StreamTask {

    private final DownloadInfo downloadInfo;
    private final RateLimiter rateLimiter;
    private final ChunkInfo chunkInfo;
    private RandomAccessFile file;
    private long writeOffset;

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
        this.writeOffset = chunkInfo.getCurrentOffset();
    }

    /** The side the worker writes to: blocks are queued for the writer thread. */
    StreamTask getStreamTask() {
        return streamTask;
    }

    /** The range as written so far. */
    ChunkInfo getChunkInfo() {
        ChunkInfo written = new ChunkInfo(chunkInfo.getStartOffset(), chunkInfo.getEndOffset());
        written.setCurrentOffset(writeOffset);
        written.setIndex(chunkInfo.getIndex());
        return written;
    }

    @Override
    public void write(DataBlock block) throws IOException {
        if (file == null) {
            File target = new File(downloadInfo.getTempPath(), downloadInfo.getTempName());
            file = new RandomAccessFile(target, "rw");
        }
        file.seek(writeOffset);
        file.write(block.data, 0, block.size);
        writeOffset += block.size;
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
