/*
 * Builds a text block of device, memory and storage figures and puts it at the front of log
 * headers. appendHeader builds the block once through appendDeviceInfo, which takes figures from
 * DeviceInfo, SystemMemoryInfo and StorageUtils and ends each section with a decoded separator.
 * The block is kept in a static field and reused by every later call. Every string literal,
 * including the format patterns, is rebuilt at runtime by decode from the encodedChars table.
 */
package com.bykv.vk.component.ttvideo.utils;

import android.content.Context;

import java.util.Locale;

public class DeviceInfoReporter {
    private static short[] encodedChars =  {6067, 6068, 3609, 3594, 3613, 3612, 3590, 3584, 3585, 3669, 3658, 3612, 3651, 3658, 3612, 3651, 3658, 3612, 3682, 3685, 8223, 8194, 8192, 8269, 8192, 8200, 8192, 8194, 8223, 8212, 8269, 8217, 8194, 8217, 8193, 8200, 8279, 8264, 8201, 8257, 8204, 8219, 8204, 8196, 8193, 8200, 8279, 8264, 8201, 8288, 8295, 3794, 3777, 3789, 3712, 3789, 3781, 3789, 3791, 3794, 3801, 3712, 3796, 3791, 3796, 3788, 3781, 3738, 3717, 3780, 3724, 3777, 3798, 3777, 3785, 3788, 3781, 3738, 3717, 3780, 3757, 3754, 277, 258, 261, 263, 276, 258, 326, 274, 265, 274, 266, 259, 348, 323, 258, 330, 263, 272, 263, 271, 266, 259, 348, 323, 258, 363, 364, 8319, 8312, 1987};
    private static StringBuilder cachedInfo;

    /**
     * Returns the chars from index offset up to, but not including, length, each XORed with key,
     * so decode(0, 2, k) gives two chars. A length below offset throws NegativeArraySizeException.
     */
    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    /**
     * A section is skipped when its source returns null, except the memory line, which is always
     * added. A non-null infoParts must hold at least three entries.
     */
    public static final void appendDeviceInfo(Context context, StringBuilder sb) {
        String separator = decode(0, 2, 6078);
        String[] infoParts = DeviceInfo.getInfoParts();
        if (infoParts != null) {
            sb.append(String.format(decode(2, 20, 3695), new Object[]{infoParts[0], infoParts[1], infoParts[2]}));
            sb.append(separator);
        }

        long[] storageInfo = SystemMemoryInfo.getStorageInfo();
        if (storageInfo != null) {
            sb.append(String.format(Locale.US, decode(20, 51, 8301), new Object[]{storageInfo[0], storageInfo[1]}));
            sb.append(separator);
        }

        long availableMemory = SystemMemoryInfo.getAvailableMemory(context);
        long firstLineKb = SystemMemoryInfo.readFirstLineKb();
        // Both values are in kilobytes: readFirstLineKb parses a kB figure, and getAvailableMemory
        // divides bytes by 1024.
        sb.append(String.format(Locale.US, decode(51, 82, 3744), new Object[]{firstLineKb, availableMemory}));
        sb.append(separator);
        long[] sdInfo = StorageUtils.getExternalStorageSizes(context);
        if (sdInfo != null) {
            sb.append(String.format(Locale.US, decode(82, 109, 358), new Object[]{sdInfo[0], sdInfo[1]}));
            sb.append(separator);
        }
    }

    public static void appendHeader(Context context, StringBuilder sb, String traceCode, String logType, String log) {
        // The block is built from the first caller's context and then reused, so contexts passed
        // in later calls do not change it.
        if (cachedInfo == null) {
            cachedInfo = new StringBuilder();
            appendDeviceInfo(context, cachedInfo);
        }

        sb.append(cachedInfo);
        sb.append(decode(109, 111, 8306));
        sb.append(traceCode);
        sb.append(decode(111, 112, 2041));
        sb.append(logType);
    }
}
