/*
 * Builds a Bundle with one int value, stored under a key that decode rebuilds at runtime from the
 * encodedStrings table.
 */
package com.talsanor.downloadnew;

import android.os.Bundle;

public class BundleUtils {
    private static short[] encodedStrings = {2216, 2213, 2220, 2233};

    /**
     * Returns the chars from index s1 up to s2, exclusive, each XORed with decodeKey.
     */
    private static String decode(int s1, int s2, int decodeKey) {
        char[] result = new char[s2 - s1];
        for (int i = 0; i < s2 - s1; i++) {
            result[i] = (char) (encodedStrings[s1 + i] ^ decodeKey);
        }
        return new String(result);
    }

    public static Bundle newIntBundle(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(decode(0, 4, 2268), value);
        return bundle;
    }
}
