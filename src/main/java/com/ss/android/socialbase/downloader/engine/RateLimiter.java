package com.ss.android.socialbase.downloader.engine;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.util.ArrayDeque;

/**
 * A bounded pool of read buffers and the queue of filled ones waiting for the writer thread. Once
 * released, the writer still gets what is queued, then take and obtain end with a PauseException.
 */
class RateLimiter implements DownloadListener2, ChunkStore {

    private final int bufferCount;
    private final int bufferSize;
    private final ArrayDeque<DataBlock> free = new ArrayDeque<>();
    private final ArrayDeque<DataBlock> queued = new ArrayDeque<>();
    private int created;
    private volatile boolean released;

    RateLimiter(int bufferCount, int bufferSize) {
        this.bufferCount = Math.max(bufferCount, 2);
        this.bufferSize = Math.max(bufferSize, 1024);
    }

    @Override
    public DataBlock obtain() throws BaseException, InterruptedException {
        synchronized (free) {
            while (true) {
                if (released) {
                    throw new PauseException("released");
                }
                DataBlock block = free.poll();
                if (block != null) {
                    return block;
                }
                if (created < bufferCount) {
                    created++;
                    return new DataBlock(bufferSize);
                }
                free.wait();
            }
        }
    }

    @Override
    public void recycle(DataBlock block) {
        block.size = 0;
        block.stream = null;
        synchronized (free) {
            free.offer(block);
            free.notifyAll();
        }
    }

    @Override
    public void onDataBlock(DataBlock block) {
        recycle(block);
    }

    /** Queues a filled block for the writer. */
    void put(DataBlock block) {
        synchronized (queued) {
            queued.offer(block);
            queued.notifyAll();
        }
    }

    @Override
    public DataBlock take() throws BaseException, InterruptedException {
        synchronized (queued) {
            while (true) {
                DataBlock block = queued.poll();
                if (block != null) {
                    return block;
                }
                if (released) {
                    throw new PauseException("released");
                }
                queued.wait();
            }
        }
    }

    /** Wakes every waiting thread; from now on only queued blocks are handed out. */
    void release() {
        released = true;
        synchronized (free) {
            free.notifyAll();
        }
        synchronized (queued) {
            queued.notifyAll();
        }
    }
}
