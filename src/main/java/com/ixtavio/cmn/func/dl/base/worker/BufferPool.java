package com.ixtavio.cmn.func.dl.base.worker;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reuses the buffer blocks written by the workers.
 */
public class BufferPool {

    private static final int BLOCK_SIZE = 8192;

    private final ConcurrentLinkedQueue<BufferBlock> free = new ConcurrentLinkedQueue<BufferBlock>();

    public BufferBlock obtain() {
        BufferBlock block = free.poll();
        return block != null ? block : new BufferBlock(BLOCK_SIZE);
    }

    public void recycle(BufferBlock block) {
        if (block != null) {
            block.length = 0;
            free.offer(block);
        }
    }
}
