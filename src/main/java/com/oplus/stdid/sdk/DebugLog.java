/*
 * Sends debug messages to the Android log under a tag decoded from the table, but only while the
 * public static flag debugEnabled is true; the flag starts false.
 */
package com.oplus.stdid.sdk;

import android.util.Log;

public class DebugLog {
    private static short[] encoded = new short[]{6912, 6951, 6967, 6938, 6935, 6939, 6966, 6975, 6947, 6966, 6945};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) ((char) DebugLog.encoded[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }

    public static boolean debugEnabled;

    public static void log(String message) {
        // The early return also skips decoding the tag when logging is off.
        if (!debugEnabled) return;
        Log.d(DebugLog.decode(0, 11, 6995), message);
    }
}
