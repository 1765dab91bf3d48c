package com.ss.android.socialbase.downloader.engine;

import java.util.List;

/** Sums over a download's ranges. */
class RangeUtils {

    /** Bytes written in all ranges. */
    static long getDownloadedLength(List<ChunkInfo> ranges) {
        long sum = 0;
        for (ChunkInfo range : ranges) {
            sum += range.getDownloadedLength();
        }
        return sum;
    }

    /** Bytes covered from the file start: written bytes, overlaps of neighbouring ranges counted once. */
    static long getTotalLength(List<ChunkInfo> ranges) {
        long sum = 0;
        long covered = -1;
        for (ChunkInfo range : ranges) {
            long start = Math.max(range.getStartOffset(), covered);
            long end = range.getCurrentOffset();
            if (end > start) {
                sum += end - start;
                covered = end;
            }
        }
        return sum;
    }
}
