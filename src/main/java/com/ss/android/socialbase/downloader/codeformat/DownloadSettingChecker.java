/*
 * Reports whether two per-download integer settings are switched on. Each check looks up
 * DownloadSettings for the download's id under a key rebuilt at call time from a shared table of
 * shorts. A null download, or any setting value other than 1, yields false.
 */
package com.ss.android.socialbase.downloader.codeformat;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

public class DownloadSettingChecker {
    public static boolean isSettingOneEnabled(DownloadInfo downloadInfo) {
        int enabled = 0;
        if (downloadInfo == null) {
            return false;
        }
        // Only an exact value of 1 counts as enabled. The key comes from table entries 0 to 20 (21
        // chars), each XORed with 2770.
        if (DownloadSettings.obtain(downloadInfo.getId()).getInt(decodeString(0, 21, 2770)) == 1) {
            enabled = 1;
        }
        if (enabled != 0) {
            return true;
        }
        return false;
    }

    public static boolean isSettingTwoEnabled(DownloadInfo downloadInfo) {
        int enabled = 0;
        if (downloadInfo == null) {
            return false;
        }
        // Uses entries 21 through 38 (18 chars) with key 4264, so the two keys never overlap in
        // the table.
        if (DownloadSettings.obtain(downloadInfo.getId()).getInt(decodeString(21, 39, 4264)) == 1) {
            enabled = 1;
        }
        if (enabled != 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores both keys back to back: 21 entries for the first check, then 18 for the second.
     * Changing either length means updating the slice bounds in both callers.
     */
    private static short[] encodedChars = new short[]{(short) 2749, (short) 2722, (short) 2726, (short) 2747, (short) 2751, (short) 2747, (short) 2728, (short) 2743, (short) 2701, (short) 2746, (short) 2743, (short) 2739, (short) 2742, (short) 2701, (short) 2720, (short) 2743, (short) 2723, (short) 2727, (short) 2743, (short) 2721, (short) 2726, (short) 4295, (short) 4312, (short) 4316, (short) 4289, (short) 4293, (short) 4289, (short) 4306, (short) 4301, (short) 4343, (short) 4315, (short) 4297, (short) 4318, (short) 4301, (short) 4343, (short) 4312, (short) 4297, (short) 4316, (short) 4288};

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        // The end parameter is reused as the loop index after it has sized the array, so (0, 21)
        // still yields 21 chars.
        for (end = 0; end < chars.length; end++) {
            chars[end] = (char) (encodedChars[start + end] ^ key);
        }
        return new String(chars);
    }
}
