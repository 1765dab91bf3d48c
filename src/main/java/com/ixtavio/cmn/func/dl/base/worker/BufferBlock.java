package com.ixtavio.cmn.func.dl.base.worker;

/**
 * Bytes read for one task: length bytes of buffer, to be written at position of the file.
 * A length of -1 marks the end of the stream.
 */
public class BufferBlock {

    public final byte[] buffer;
    public long position;
    public int chunkIndex;
    public int taskId;
    public int length;

    public BufferBlock(int size) {
        buffer = new byte[size];
    }
}
