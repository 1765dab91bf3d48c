package app.metrics;

import android.text.TextUtils;

import java.util.List;

/**
 * Helper for determining size limits. Singleton pattern.
 * <p>Design:
 * <ul>
 *     <li>Singleton</li>
 * </ul>
 * </p>
 */
public class SizeLimits {

    /** Maximum value length. */
    private static final int  MAX_VALUE_SIZE = 128;

    /** Maximum total string size. */
    private static final int  MAX_ALL_SIZE = 256;

    /** Maximum short name length (exclusive). */
    private static final int  MAX_KEY_SIZE = 16;

    /** Maximum number of keys. */
    private static final int  MAX_NUM_KEYS = 8;

    /** Maximum number of entries. */
    private static final int  MAX_NUMBER = 512;

    /** Singleton constructor. */
    private SizeLimits() {
    };

    /** The singleton object. */
    private static class InstanceHolder {
        private static final SizeLimits INSTANCE = new SizeLimits();
    }

    /**
     * Gets the singleton instance.
     * @return the singleton object.
     */
    public static SizeLimits getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Determines if all chars in a string are at least the given value.
     * @return 	true if no char is below the given value.
     */
    private boolean allCharsAtLeast(String str, int base) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < base) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if a name is valid. Empty is valid.
     */
    public boolean isValidName(String str) {
        if ("".equals(str)) {
            return true;
        }
        if (str == null) {
            return false;
        }
        return (str.getBytes().length < 160) && allCharsAtLeast(str, 48);
    }

    /**
     * Determines if the names are valid. All names after the first must be non-empty.
     * @return 	true if the names are valid.
     */
    public boolean areValidNames(List<String> list) {
        if (list == null) {
            return false;
        }
        if (list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i))) {
                    return false;
                }
                if (!allCharsAtLeast(list.get(i), 48)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Determines if the short name is within size limits.
     * @return 	true if the value is within length.
     */
    public boolean isValidShortName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.length() >= MAX_KEY_SIZE) {
            return false;
        }
        if (!allCharsAtLeast(str, 48)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the maximum number of keys.
     * @return 	the max number of keys.
     */
    public int getMaxKeys() {
        return MAX_NUM_KEYS;
    }

    /**
     * Returns the maximum value length.
     * @return 	the max size of a value.
     */
    public int getMaxValueLength() {
        return MAX_VALUE_SIZE;
    }

    /**
     * Returns true if the list is non-empty and within total length.
     * @return 	true if the length is valid.
     */
    public boolean isWithinTotalLimit(List<String> list) {
        if (list == null) {
            return false;
        }
        if (list.size() > 0) {
            int length = 0;
            for (String name : list) {
                length += name.getBytes().length;
            }
            return (length < MAX_ALL_SIZE);
        }
        return false;
    }

    /**
     * Returns the maximum number of entries.
     * @return 	the max number of entries.
     */
    public int getMaxEntries() {
        return MAX_NUMBER;
    }
}
