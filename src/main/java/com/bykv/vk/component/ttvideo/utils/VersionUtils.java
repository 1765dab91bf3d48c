/*
 * Turns a delimited version string into one integer by packing each part into two decimal digits.
 */
package com.bykv.vk.component.ttvideo.utils;

public class VersionUtils {
    private static short[] encodedChars =  {3561, 3483};

    private static String decode(int offset, int length, int key){
        char[] _buffer = new char[length - offset];
        for (int _ptr = 0; _ptr < length - offset; _ptr ++){
            _buffer[_ptr] = (char)(encodedChars[offset + _ptr] ^ key);
        }
        return new String(_buffer);
    }

    public static int parseVersionCode(String version) {
        if (version != null && !version.isEmpty()) {
            // Null or empty input gives 0. Parts "1", "2" and "3" give 1, then 102, then 10203. A
            // part above 99 spills into the digits of the part before it, a non-numeric part
            // throws NumberFormatException, and five or more parts can exceed int range.
            String[] codeArr = version.split(decode(0, 2, 3509));
            if (codeArr.length <= 0) {
                return 0;
            } else {
                int versionCode = 0;
                for(int i = 0; i < codeArr.length; i++) {
                    if (i == 0) {
                        versionCode = Integer.parseInt(codeArr[i]);
                    } else {
                        versionCode = versionCode * 100 + Integer.parseInt(codeArr[i]);
                    }
                }

                return versionCode;
            }
        } else {
            return 0;
        }
    }
}
