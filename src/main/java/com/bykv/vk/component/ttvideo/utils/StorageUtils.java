/*
 * Measures the app's data partition through StatFs and reads a text file to sort the device into a
 * type code. The size helpers return -1 when the context is null or StatFs rejects the path.
 * getExternalStorageSizes packs the internal total and free bytes into a two-element array.
 * parseInfoFile scans the file line by line and writes 1 or 2 into the shared detectedValues
 * array, and getDetectedType runs that scan and caches the first non-zero result.
 */
package com.bykv.vk.component.ttvideo.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class StorageUtils {
    private static short[] encodedChars =  {3803, 3716, 3718, 3739, 3735, 3803, 3735, 3716, 3713, 3741, 3738, 3730, 3739, 3631, 3629, 3632, 3644, 3642, 3628, 3628, 3632, 3629, 7997, 7998, 7994, 7983, 7982, 7977, 7998, 7976, 2673, 2675, 2680, 2681, 2672, 2620, 2674, 2685, 2673, 2681, 7220, 2962, 618, 621, 631, 614, 623, 8667, 8648, 8663, 8652, 2515, 2515, 2496, 2513, 2522, 2436, 2438, 4945, 4954, 4944, 4945, 5330, 5326, 5331, 5323, 5316, 3630, 3646, 3624, 3630, 9427, 9409, 9435, 9439, 9430, 7817, 7827, 7831, 7838, 7240, 7259, 7236, 3407, 3405, 3415, 3404, 3414, 3399, 3398};
    /**
     * Shared across calls and returned as is by parseInfoFile, so callers hold the same array that
     * later scans overwrite. Only index 0 is ever written.
     */
    private static int[] detectedValues = new int[3];
    /**
     * Zero means no type has been found yet, so getDetectedType scans the file again on each call
     * until a scan yields 1 or 2.
     */
    private static int cachedType = 0;

    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    private static boolean supportsBlockSizeLong() {
        // The long StatFs getters arrived in API 18; older releases have only the int ones.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private static long getTotalBytes(String path) {
        long blockSize, blockCount;
        try {
            StatFs statFs = new StatFs(path);
            if (supportsBlockSizeLong()) {
                blockSize = statFs.getBlockSizeLong();
                blockCount = statFs.getBlockCountLong();
            } else {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
            }
            // Both operands are long variables, so int getter results are widened before the
            // multiply. For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000,
            // which would not fit in an int.
            return blockSize * blockCount;
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    private static long getAvailableBytes(String path) {
        long availableBlocks, blockSize;
        try {
            StatFs statFs = new StatFs(path);
            if (supportsBlockSizeLong()) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
            return availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    private static long getInternalTotalBytes(Context context) {
        if (context == null) {
            return -1;
        }

        if (Environment.getDataDirectory() != null) {
            // Measures the partition that holds the parent of the app's files directory, which is
            // the app's private data directory.
            String path = context.getFilesDir().getParent();
            return getTotalBytes(path);
        }
        return -1;
    }

    private static long getInternalAvailableBytes(Context context) {
        if (context == null) {
            return -1;
        }

        if (Environment.getDataDirectory() != null) {
            String path = context.getFilesDir().getParent();
            return getAvailableBytes(path);
        }
        return -1;
    }

    /**
     * Returns [total, available] in bytes. When the external storage state does not equal the
     * decoded string, both entries stay 0. The figures come from the internal data partition even
     * when the state matches.
     */
    public static long[] getExternalStorageSizes(Context context) {
        long[] storageInfoArr = new long[2];
        String sdCardState = Environment.getExternalStorageState();
        if (decode(83, 90, 3362).equals(sdCardState)) {
            long avail = getInternalAvailableBytes(context);
            storageInfoArr[0] = getInternalTotalBytes(context);
            storageInfoArr[1] = avail;
        }
        return storageInfoArr;
    }

    // Reads "key:value" lines and records the matched type (1 or 2) in detectedValues[0].
    public static int[] parseInfoFile() {
        // Each line has one decoded character removed, is lowercased with Locale.US and is split
        // on another decoded character. Only lines that split into exactly two parts are checked.
        try {
            FileInputStream fileInStream = new FileInputStream(decode(0, 13, 3828));
            InputStreamReader streamReader = new InputStreamReader(fileInStream);
            BufferedReader bufReader = new BufferedReader(streamReader);
            try {
                String line;
                String[] data;
                String primaryKey = decode(13, 22, 3679);
                String secondaryKey = decode(22, 30, 8027);
                String fallbackKey = decode(30, 40, 2588);

                while ((line = bufReader.readLine()) != null) {
                    data = line.replaceAll(decode(40, 41, 7229), "").toLowerCase(Locale.US).split(decode(41, 42, 2984));

                    if (data.length != 2) {
                        continue;
                    }

                    String k = data[0].trim();
                    String v = data[1].trim();
                    if (v == null || k == null) {
                        continue;
                    }

                    // The first key is compared case-sensitively against an already lowercased
                    // name, while the other two keys ignore case. Each matching line overwrites
                    // detectedValues[0], so the last match in the file decides the result.
                    if (primaryKey.compareTo(k) == 0) {
                        String sharedToken = decode(42, 47, 515);
                        // For the first key the two tokens checked here take priority, so 1 is
                        // chosen before sharedToken can give 2.
                        if (v.contains(decode(47, 51, 8634)) || v.contains(decode(51, 58, 2482))) {
                            detectedValues[0] = 1;
                        } else if (v.contains(sharedToken)) {
                            detectedValues[0] = 2;
                        }
                    } else if (k.compareToIgnoreCase(secondaryKey) == 0) {
                        if (v.contains(decode(58, 62, 4927)) || v.contains(decode(62, 67, 5286)) || v.contains(decode(67, 71, 3672)) || v.contains(decode(71, 76, 9394)) || v.contains(decode(76, 80, 7930))) {
                            detectedValues[0] = 1;
                        }
                    } else if (k.compareToIgnoreCase(fallbackKey) == 0) {
                        String otherToken = decode(80, 83, 7209);
                        String sharedToken = decode(42, 47, 515);
                        if (v.contains(sharedToken)) {
                            detectedValues[0] = 2;
                        } else if (v.contains(otherToken)) {
                            detectedValues[0] = 1;
                        }
                    }
                }
            } finally {
                // Runs even when reading throws, so the file is closed before the exception
                // reaches the outer handler.
                bufReader.close();
                streamReader.close();
                fileInStream.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is only printed. The array is still returned
            // with whatever was written before the failure.
            e.printStackTrace();
        }
        return detectedValues;
    }

    public static int getDetectedType() {
        if (cachedType == 0) {
            parseInfoFile();
            cachedType = detectedValues[0];
        }

        return cachedType;
    }
}
