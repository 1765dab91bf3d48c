/*
 * Reports free bytes on a filesystem through StatFs, either for the device's data directory or for
 * a given path. Both methods multiply the available block count by the block size and return 0
 * when anything throws. The path variant also returns 0 for an empty path and writes a debug line
 * through LogUtils.
 */
package com.bykv.vk.cache.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    /**
     * 获取可用磁盘空间
     */
    public static long getAvailableDataSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both values are held as long, so the product cannot overflow int on large volumes;
            // for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
            return availableBlocks * blockSize;
        }catch (Throwable e) {
        }
        return 0;
    }
    /**
     * 获取可用磁盘空间
     */
    public static long getAvailableSpace(String path) {
        long result = 0;
        try {
            // A null or empty path skips StatFs and leaves result at 0.
            if (!TextUtils.isEmpty(path)) {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                result = availableBlocks * blockSize;
            }
        }catch (Throwable e) {
        }
        // Logged on every call, failures included, with the result and the path; String.valueOf
        // prints a null path as "null".
        LogUtils.logDebug(StorageUtils.decode(19,29,4172),StorageUtils.decode(2,19,995) + result +  StorageUtils.decode(0,2,3011) + String.valueOf(path));
        return result;
    }

    private static short[] encodedChars = {3055, 3043, 900, 902, 919, 930, 917, 898, 906, 911, 898, 897, 911, 902, 944, 906, 921, 902, 990, 4097, 4137, 4129, 4131, 4158, 4149, 4127, 4133, 4150, 4137};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (StorageUtils.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }

}
