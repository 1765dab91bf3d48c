/*
 * Builds an Intent whose action name and extra keys are stored XOR-encoded and decoded only when
 * the intent is built. It carries the download's save path and a boolean true as extras, and is
 * flagged to start in a new, cleared task that leaves no history entry.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

public class ActionIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{8797, 8785, 8787, 8720, 8799, 8784, 8794, 8780, 8785, 8791, 8794, 8720, 8792, 8791, 8786, 8795, 8787, 8799, 8784, 8799, 8793, 8795, 8780, 8720, 8817, 8814, 8827, 8816, 8801, 8824, 8817, 8818, 8826, 8827, 8812, 3013, 3017, 3019, 2952, 3023, 3031, 3017, 3017, 2952, 3029, 3011, 3013, 3027, 3028, 3011};

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        // The result has end - start chars, one per encoded short; end beyond the array's 50
        // entries throws ArrayIndexOutOfBoundsException, and end < start throws
        // NegativeArraySizeException.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public ActionIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        super(context, downloadSettings, savePath);
    }

    @Override
    public Intent buildIntent() {
        // The action string doubles as the extra key.
        String action = decode(0, 35, 8766);
        Intent intent = new Intent(action);
        intent.putExtra(action, savePath);
        // Slice 35..50 yields a 15-character key and uses a different mask from the action, since
        // the array holds two separately masked runs.
        intent.putExtra(decode(35, 50, 2982), true);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
        // from a non-Activity Context; 32768 is CLEAR_TASK and 1073741824 is NO_HISTORY.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }
}
