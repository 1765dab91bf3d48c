/*
 * Formats the current wall-clock time as a string using a decoded date pattern.
 */
package com.bykv.vk.component.ttvideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private static short[] encodedChars =  {9663, 9663, 9663, 9663, 9707, 9611, 9611, 9707, 9634, 9634, 9702, 9614, 9614, 9724, 9643, 9643, 9702, 9653, 9653, 9724, 9621, 9621, 9621};
    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    public static String getCurrentTime() {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // It uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(decode(0, 23, 9670));
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }
}
