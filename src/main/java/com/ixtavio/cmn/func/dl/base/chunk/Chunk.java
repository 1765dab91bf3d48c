/*
 * Holds one byte range of a download: its position in the list, start and end offsets, and a
 * progress value. toString assembles a readable form from the fields, with its label text rebuilt
 * by decodeString.
 */
package com.ixtavio.cmn.func.dl.base.chunk;

/**
 * 分片
 */
public final class Chunk {

    public int index;

    public long start;
    public long end;
    /**
     * Volatile so a value written by one thread is seen by another thread reading it, such as
     * FileChunkStore.save, without locking.
     */
    public volatile long progress;

    private static short[] encodedChars = new short[]{22260, 22216, 22226, 22213, 22209, 22212, 22249, 22222, 22214, 22223, 22235, 22217, 22222, 22212, 22213, 22232, 22173, 17965, 17953, 18034, 18037, 18016, 18035, 18037, 18001, 18030, 18034, 17980, 17454, 17442, 17505, 17517, 17516, 17526, 17511, 17516, 17526, 17486, 17511, 17516, 17471, 23294, 23282, 23222, 23229, 23205, 23228, 23230, 23229, 23219, 23222, 23223, 23222, 23198, 23223, 23228, 23279};

    private static String decodeString(int offset, int limit, int xorKey) {
        char[] d = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            d[i] = (char) (encodedChars[offset + i] ^ xorKey);
        }
        return new String(d);
    }

    /**
     * The parameter order is index, start, progress, end, which differs from the field order;
     * FileChunkStore.load passes values in the order it reads them.
     */
    public Chunk(int index, long start, long progress, long end) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.progress = progress;
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder(decodeString(0, 17, 22176)).append(index).append(decodeString(17, 28, 17921)).append(start).append(decodeString(28, 41, 17410)).append(end).append(decodeString(41, 57, 23250)).append(progress);
        return append.append('}').toString();
    }
}
