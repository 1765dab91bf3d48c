/*
 * Writes info and error lines to Android's log, each gated by one bit of the public logFlags mask.
 */
package com.bykv.vk.component.ttvideo.utils;

import android.util.Log;

public class VideoLogger {
    private static short[] encodedChars =  {7541, 7532, 7482, 7543, 7532, 7482, 9073, 9073, 9064, 9071, 3425, 3448, 3374, 3427, 3448, 3374, 7413, 7413, 7404, 7403};
    /**
     * 112 is binary 1110000, so bits 4, 5 and 6 are set. Both logInfo (bit 4, value 16) and
     * logError (bit 6, value 64) are therefore on by default.
     */
    public static int logFlags = 112;

    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    public static final void logInfo(String tag, String log) {
        if ((logFlags >> 4 & 1) == 1) {
            // The caller's tag goes into the message text, while the Android log tag is a fixed
            // decoded string.
            String line = String.format(decode(0, 6, 7497), new Object[]{tag, log});
            Log.i(decode(6, 10, 8965), line);
        }
    }

    public static void logError(String tag, String msg) {
        if ((logFlags >> 6 & 1) == 1) {
            String line = String.format(decode(10, 16, 3421), new Object[]{tag, msg});
            Log.e(decode(16, 20, 7297), line);
        }
    }
}
