/*
 * Gives a typed view over ParamsHolder that stores three string parameters under fixed keys
 * decoded from this class's own table. Each setter casts the chained putValue result back to
 * StringParams; the cast works because putValue returns this. Each getter turns a missing or null
 * value into "". If the underlying map has already been collected, a getter returns null instead,
 * because get returns null in that case rather than throwing.
 */
package com.oplus.quickgame.sdk.hall.params;

import com.oplus.quickgame.sdk.hall.exception.NotContainsKeyException;

import java.util.Map;

public class StringParams extends ParamsHolder {
    private static short[] encoded = new short[]{8007, 8000, 8028, 8027, 7054, 7049, 7061, 7058, 9241, 9224, 9245, 9217, 4695, 4678, 4691, 4687, 9317, 9333, 9342, 9331, 9339, 9331, 5791, 5775, 5764, 5769, 5761, 5769};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) ((char) StringParams.encoded[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }

    protected StringParams(Map<String, Object> map) {
        super(map);
    }

    public static StringParams of(Map<String, Object> map) {
        return new StringParams(map);
    }

    public final StringParams setPrimary(String value) {
        // Stores value under a key decoded from the first four table entries and returns this for
        // chaining.
        return (StringParams) super.putValue(StringParams.decode(0, 4, 7983), value);
    }

    public final String getPrimary() {
        try {
            // A value of a non-String type under this key throws ClassCastException here, and that
            // exception is not caught.
            return (String)super.get(StringParams.decode(4, 8, 7142));
        }
        catch (NotContainsKeyException notContainsKeyException) {
            // A key that is absent or mapped to null becomes an empty string.
            return "";
        }
    }

    public final StringParams setSecondary(String value) {
        return (StringParams) super.putValue(StringParams.decode(8, 12, 9321), value);
    }

    public final String getSecondary() {
        try {
            return (String)super.get(StringParams.decode(12, 16, 4647));
        }
        catch (NotContainsKeyException notContainsKeyException) {
            return "";
        }
    }

    public final StringParams setTertiary(String value) {
        return (StringParams) super.putValue(StringParams.decode(16, 22, 9238), value);
    }

    public final String getTertiary() {
        try {
            return (String)super.get(StringParams.decode(22, 28, 5868));
        }
        catch (NotContainsKeyException notContainsKeyException) {
            return "";
        }
    }
}
