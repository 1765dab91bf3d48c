/*
 * Builds an Intent whose action is DownloadConstants.ACTION_PREFIX followed by a decoded suffix.
 * It adds the save path, two integer extras and one boolean extra under XOR-encoded keys, and uses
 * the same launch flags as the sibling intents.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

public class OpenAppIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{7995, 8060, 8059, 8033, 8048, 8059, 8033, 7995, 8052, 8054, 8033, 8060, 8058, 8059, 7995, 8026, 8005, 8016, 8027, 8010, 8019, 8028, 8025, 8016, 8024, 8020, 8027, 8020, 8018, 8016, 8007, 2958, 3000, 3007, 3007, 2984, 2979, 3001, 2953, 2980, 3007, 8428, 8419, 8440, 8441, 8446, 8405, 8442, 8421, 8441, 8419, 8446, 8419, 8421, 8420, 7666, 7620, 7619, 7619, 7636, 7647, 7621, 7676, 7646, 7637, 7636, 7679, 7667, 7665, 7602, 7669, 7661, 7667, 7667, 7602, 7663, 7673, 7679, 7657, 7662, 7673};

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        // Decoding is a pure function of the slice and mask, so each build of the intent yields
        // the same strings.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public OpenAppIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        super(context, downloadSettings, savePath);
    }

    @Override
    public Intent buildIntent() {
        // The 31-character suffix from slice 0..31 is appended to the shared prefix, so changing
        // ACTION_PREFIX changes this action as well.
        Intent intent = new Intent(DownloadConstants.ACTION_PREFIX + decode(0, 31, 7957));
        intent.putExtra(decode(31, 41, 3021), savePath);
        // These two extras are ints with value 1, not booleans; a receiver that reads them with
        // getBooleanExtra gets its default value instead.
        intent.putExtra(decode(41, 55, 8330), 1);
        intent.putExtra(decode(55, 66, 7601), 1);
        // Slice 66..81 decodes to a 15-character key whose value is stored as boolean true.
        intent.putExtra(decode(66, 81, 7580), true);
        // The flags are NEW_TASK, CLEAR_TASK and NO_HISTORY, in the same order as the other
        // intents; the order does not matter because addFlags ORs them together.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }
}
