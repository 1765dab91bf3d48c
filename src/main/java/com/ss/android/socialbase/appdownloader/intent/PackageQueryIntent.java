/*
 * Builds an Intent from settings read through ConfigLookup. All but a key are decrypted with that
 * key and give the action, the extra keys and two key/value pairs. A missing or malformed pair
 * makes buildIntent return null. An optional JSON config can reformat formatArg before it is sent.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.ss.android.socialbase.appdownloader.rom.ConfigUtils;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

public class PackageQueryIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{9031, 4246, 4252, 914, 926, 2046, 2033, 2174, 6880, 6893, 1372, 1362, 2973, 2966, 2958, 2967, 2965, 2966, 2968, 2973, 2982, 2973, 2960, 2955, 3201, 3212, 3223, 3258, 3211, 3204, 3208, 3200, 7306, 7388};
    /**
     * Text that is either inserted into the config's format string or sent unchanged.
     */
    private String formatArg;
    private String packageName;

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public PackageQueryIntent(Context context, DownloadSettings downloadSettings, String savePath, String packageName, String formatArg) {
        super(context, downloadSettings, savePath);
        this.packageName = packageName;
        this.formatArg = formatArg;
    }

    @Override
    public Intent buildIntent() {
        String extraValue;
        String formatted;
        // This key is read without decryption, and every later setting is decrypted with it.
        String key = ConfigLookup.getString(decode(0, 1, 9012));
        String action = ConfigUtils.decrypt(ConfigLookup.getString(decode(1, 3, 4343)), key);
        String packageExtraKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(3, 5, 1011)), key);
        String intExtraPair = ConfigUtils.decrypt(ConfigLookup.getString(decode(5, 7, 1951)), key);
        // The pair must split into exactly two parts; String.split treats the one-char separator
        // as a regex and drops trailing empty parts, so a value ending in the separator also
        // fails.
        if (TextUtils.isEmpty(intExtraPair)) {
            return null;
        }
        String separator = decode(7, 8, 2130);
        if (intExtraPair.split(separator).length != 2) {
            return null;
        }
        // The string is split again because the earlier split was used only to check the length.
        String[] intExtra = intExtraPair.split(separator);
        String valueExtraKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(8, 10, 6785)), key);
        String stringExtraPair = ConfigUtils.decrypt(ConfigLookup.getString(decode(10, 12, 1341)), key);
        if (TextUtils.isEmpty(stringExtraPair) || stringExtraPair.split(separator).length != 2) {
            return null;
        }
        String[] stringExtra = stringExtraPair.split(separator);
        // If there is no config object, the value extra is null but the intent is still built.
        JSONObject config = ConfigLookup.getJsonObject(decode(12, 24, 3065));
        if (config != null) {
            String format = config.optString(decode(24, 32, 3301));
            // The format is used only when it contains the decoded two-char marker; otherwise, or
            // if String.format throws (for example IllegalFormatException), formatArg is sent
            // unchanged.
            if (TextUtils.isEmpty(format) || !format.contains(decode(32, 34, 7343))) {
                formatted = this.formatArg;
            } else {
                try {
                    formatted = String.format(format, new Object[]{this.formatArg});
                } catch (Throwable ignored) {
                    formatted = this.formatArg;
                }
            }
            extraValue = formatted;
            // Keep at most the last 255 characters.
            if (extraValue.length() > 255) {
                // For a 300-char value, substring(45) keeps characters 45..299, which is the last
                // 255.
                extraValue = extraValue.substring(extraValue.length() - 255);
            }
        } else {
            extraValue = null;
        }
        Intent intent = new Intent(action);
        intent.putExtra(stringExtra[0], stringExtra[1]);
        intent.putExtra(packageExtraKey, this.packageName);
        intent.putExtra(valueExtraKey, extraValue);
        // A second part that is not an integer throws NumberFormatException out of buildIntent
        // rather than returning null.
        intent.putExtra(intExtra[0], Integer.parseInt(intExtra[1]));
        // 268468224 is 0x10008000, which is NEW_TASK combined with CLEAR_TASK, without NO_HISTORY.
        intent.addFlags(268468224);
        return intent;
    }
}
