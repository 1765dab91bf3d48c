/*
 * Reports memory and data-partition sizes. It gives free RAM in kilobytes from ActivityManager,
 * total and free bytes of the data directory through StatFs, and a kilobyte figure parsed from the
 * first line of a text file. The storage figures are measured once and kept in static fields, so
 * later calls return the first readings.
 */
package com.bykv.vk.component.ttvideo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SystemMemoryInfo {
    private static short[] encodedChars =  {112, 114, 101, 120, 103, 120, 101, 104, 2014, 1921, 1923, 1950, 1938, 2014, 1948, 1940, 1948, 1944, 1951, 1943, 1950};
    /**
     * Filled on the first getStorageInfo call; the same array is returned on every later call.
     */
    private static long[] cachedStorageInfo;
    /**
     * 0 means the size has not been measured yet, so a partition that reported 0 bytes would be
     * measured again on each call.
     */
    private static long cachedTotalStorage = 0;

    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    public static long getAvailableMemory(Context context) {
        // Throws NullPointerException when context is null. availMem is in bytes, so 3,221,225,472
        // becomes 3,145,728.
        ActivityManager am = (ActivityManager) context.getSystemService(decode(0, 8, 17));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    public static long[] getStorageInfo() {
        if (cachedStorageInfo == null) {
            long[] storage = new long[2];
            storage[0] = getTotalStorage();
            File path = Environment.getDataDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            // blockSize is already long and the block count is cast, so the product is computed in
            // long and cannot overflow an int.
            storage[1] = blockSize * (long) statFs.getAvailableBlocks();
            cachedStorageInfo = storage;
        }

        return cachedStorageInfo;
    }

    public static long getTotalStorage() {
        if (cachedTotalStorage == 0) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long)stat.getBlockSize();
            cachedTotalStorage = blockSize * (long)stat.getBlockCount();
        }

        return cachedTotalStorage;
    }

    // Parses the number between ':' and 'k' on the first line of the file.
    public static long readFirstLineKb() {
        String path = decode(8, 21, 2033);
        String firstLine = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 8);
            try {
                String line = reader.readLine();
                if (line != null) {
                    firstLine = line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure to open or read leaves firstLine null, and that case returns 0.
        if (firstLine == null) {
            return 0;
        }
        // For a line such as "Name:   2048 kB", the text between the first ':' and the first 'k'
        // is "   2048 ", which trims to 2048. A line with no 'k', or with a 'k' before the colon,
        // throws StringIndexOutOfBoundsException, and a value beyond int range throws
        // NumberFormatException.
        int begin = firstLine.indexOf(':');
        int end = firstLine.indexOf('k');
        firstLine = firstLine.substring(begin + 1, end).trim();
        return Integer.parseInt(firstLine);
    }
}
