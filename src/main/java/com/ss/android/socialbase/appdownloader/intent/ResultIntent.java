/*
 * Builds an Intent whose action and three extra keys are decrypted settings. It sends the save
 * path, a short decoded literal and boolean true, and does not return null on empty settings.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import com.ss.android.socialbase.appdownloader.rom.ConfigUtils;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

public class ResultIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{7429, 207, 201, 2532, 2541, 8916, 8924, 264, 259, 336, 341, 336};

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public ResultIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        super(context, downloadSettings, savePath);
    }

    @Override
    public Intent buildIntent() {
        // This key is read in plain form and is needed to decrypt the four settings that follow.
        String key = ConfigLookup.getString(decode(0, 1, 7542));
        String pathExtraKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(1, 3, 174)), key);
        String textExtraKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(3, 5, 2437)), key);
        String flagExtraKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(5, 7, 8885)), key);
        String action = ConfigUtils.decrypt(ConfigLookup.getString(decode(7, 9, 361)), key);
        // The intent starts with no action; it is set after the extras, which is harmless because
        // extras and action are independent.
        Intent intent = new Intent();
        intent.putExtra(pathExtraKey, savePath);
        // The value is a 3-character literal decoded from slice 9..12, not a setting, so it cannot
        // be changed through config.
        intent.putExtra(textExtraKey, decode(9, 12, 378));
        intent.putExtra(flagExtraKey, true);
        intent.setAction(action);
        // Only NEW_TASK and CLEAR_TASK are set here; unlike the action, install and open-app
        // intents, this one omits NO_HISTORY.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        return intent;
    }
}
