/*
 * Builds an Intent from XOR-encoded strings: an action, a key for the save path and two keys set
 * to boolean true. It uses the same new-task, clear-task, no-history flags as the other download
 * intents.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

public class InstallIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{5418, 5414, 5412, 5479, 5416, 5415, 5421, 5435, 5414, 5408, 5421, 5479, 5423, 5408, 5413, 5420, 5412, 5416, 5415, 5416, 5422, 5420, 5435, 5479, 5391, 5376, 5381, 5388, 5398, 5382, 5401, 5388, 5383, 2093, 2050, 2055, 2062, 2107, 2058, 2079, 2051, 2111, 2052, 2089, 2062, 2084, 2075, 2062, 2053, 2090, 2061, 2079, 2062, 2073, 2104, 2056, 2058, 2053, 6934, 6938, 6936, 7003, 6940, 6916, 6938, 6938, 7003, 6918, 6928, 6934, 6912, 6919, 6928, 1003, 980, 961, 970, 1012, 965, 982, 961, 970, 976, 997, 970, 960, 1000, 971, 967, 965, 976, 973, 971, 970, 992, 961, 983, 976, 994, 973, 968, 961};

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        // Each call decodes afresh, so no decoded string is cached between builds.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public InstallIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        super(context, downloadSettings, savePath);
    }

    @Override
    public Intent buildIntent() {
        // Slice 0..33 gives a 33-character action; each later slice starts where the one before
        // ends and has its own mask.
        Intent intent = new Intent(decode(0, 33, 5449));
        // The save path comes from the base class and goes under a 25-character key from slice
        // 33..58.
        intent.putExtra(decode(33, 58, 2155), savePath);
        // Both flag extras are stored as booleans, so receivers must read them with
        // getBooleanExtra.
        intent.putExtra(decode(58, 73, 7029), true);
        intent.putExtra(decode(73, 102, 932), true);
        // The flags are NEW_TASK, CLEAR_TASK and NO_HISTORY; dropping NEW_TASK breaks starting the
        // intent from a non-Activity Context.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }
}
