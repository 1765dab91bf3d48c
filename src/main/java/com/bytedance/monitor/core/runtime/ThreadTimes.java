package com.bytedance.monitor.core.runtime;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU time of a thread of this process in milliseconds, from /proc (0 when it cannot be read).
 */
public class ThreadTimes {
    public static long get(int tid) {
        if (tid == Process.myTid()) {
            return SystemClock.currentThreadTimeMillis();
        }
        if (tid <= 0) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/task/" + tid + "/stat"))) {
            String line = reader.readLine();
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            long ticks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            return ticks * 10;
        } catch (Exception e) {
            return 0;
        }
    }
}
