/*
 * Bundles a DownloadState with its temp and part files and a FileChunkStore built on those two
 * files; the chunks list starts out null. Two static helpers decide how many segments a download
 * is split into and whether it can resume. TAG takes FileChunkStore's simple name, so log lines
 * from here share that tag.
 */
package com.ixtavio.cmn.func.dl.base.chunk;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.task.DownloadState;

import java.io.File;
import java.util.List;

/**
 * 分片计划
 */
public final class ChunkPlanner {

    public static final String TAG = FileChunkStore.class.getSimpleName();
    public ChunkStore store;
    public List<Chunk> chunks;

    public DownloadState request;
    public File dataFile;
    public File backupFile;

    private static short[] encodedChars = new short[]{8955, 8957, 8952, 8952, 8935, 8954, 8956, 8901, 8957, 8932, 8956, 8906, 8932, 8935, 8939, 8931, 8882};

    private static String decodeString(int offset, int limit, int xorKey) {
        char[] d = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            d[i] = (char) (encodedChars[offset + i] ^ xorKey);
        }
        return new String(d);
    }

    public ChunkPlanner(DownloadState request) {
        this.request = request;
        this.dataFile = request.tempFile;
        this.backupFile = request.partFile;
        this.store = new FileChunkStore(dataFile, backupFile);
    }

    /**
     * 将要分割的段数
     */
    public static int calcSegmentCount(long contentLength, boolean acceptRanges) {
        int count = 1;
        // Splitting needs more than 1 MiB and range support; the count is the size in MiB rounded
        // up, capped at 5. For 2,621,440 bytes, 2 full MiB plus a remainder gives 3; for 10 MiB
        // the count of 10 is capped to 5.
        if (contentLength > 1048576L && acceptRanges) {
            long mod = contentLength % 1048576L;
            long temp = contentLength / 1048576L + (mod != 0 ? 1 : 0);
            count = (int) (temp <= 5L ? temp : 5L);
        }
        return count;
    }

    /**
     * resume 是否可用
     */
    public static boolean canResume(long contentLength, Boolean isChunked) {
        // The result is logged before it is returned.
        boolean res = (contentLength > 0) && isChunked;
        Logger.debug(TAG, decodeString(0, 17, 8840) + res);
        return res;
    }
}
