package com.ss.android.socialbase.downloader.codeformat;

import java.util.ArrayDeque;
import java.util.Iterator;

/** Samples of (total bytes, time in ms); gives bytes per second between two times. */
public class SpeedTracker {

    private static final int MAX_SAMPLES = 100;
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();

    public synchronized void addSample(long bytes, long time) {
        long[] last = samples.peekLast();
        if (last != null && last[1] == time) {
            last[0] = bytes;
            return;
        }
        samples.addLast(new long[]{bytes, time});
        if (samples.size() > MAX_SAMPLES) {
            samples.removeFirst();
        }
    }

    public void record(long bytes, long time) {
        addSample(bytes, time);
    }

    /** Bytes per second between the last sample at or before from and the last at or before to; -1 without two samples. */
    public synchronized long getSpeed(long from, long to) {
        long[] start = null;
        long[] end = null;
        Iterator<long[]> it = samples.iterator();
        while (it.hasNext()) {
            long[] s = it.next();
            if (start == null || s[1] <= from) {
                start = s;
            }
            if (s[1] <= to) {
                end = s;
            }
        }
        if (start == null || end == null || end[1] <= start[1]) {
            return -1;
        }
        return (end[0] - start[0]) * 1000 / (end[1] - start[1]);
    }

    public long calculate(long from, long to) {
        return getSpeed(from, to);
    }
}
