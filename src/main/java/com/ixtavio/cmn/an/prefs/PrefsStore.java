/*
 * Wraps one SharedPreferences file so that reads fall back to a caller-supplied default and writes
 * are dropped, rather than throwing, when input is invalid or the platform call fails. The
 * constructor opens the file once into the prefs field; if that did not happen, every getter
 * returns its default or null and every write does nothing. put routes values through putValue to
 * choose the typed editor method and saves with apply, while remove saves with commit. Log tags
 * and messages are XOR-decoded from the table.
 */
package com.ixtavio.cmn.an.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;

import java.util.Map;
import java.util.Set;

/**
 * 对SharePreference进行了总体的封装的类，并对异常进行了保护
 */
public class PrefsStore {
    private static short[] encoded = {2084, 2088, 2089, 2099, 2082, 2111, 2099, 2153, 2080, 2082, 2099, 2068, 2095, 2086,
            2101, 2082, 2083, 2071, 2101, 2082, 2081, 2082, 2101, 2082, 2089, 2084, 2082, 2100, 2151, 2089, 2086, 2090,
            2082, 2170, 6233, 6168, 6170, 6161, 6160, 6216, 7381, 7382, 7363, 7400, 7393, 7407, 7400, 7395, 4601, 4602,
            4591, 4548, 4557, 4547, 4548, 4559, 3576, 3581, 3580, 9603, 9606, 9607, 9683, 9624, 9622, 9610, 9678, 786,
            777, 784, 784, 7064, 7106, 7125, 7128, 7105, 7121, 7049, 9862, 9944, 9935, 9945, 9951, 9926, 9950, 9879,
            651, 648, 669, 694, 703, 689, 694, 701, 6736, 6738, 6723, 6779, 6744, 6745, 6736, 1419, 1417, 1432, 1440,
            1411, 1410, 1419, 1484, 1415, 1417, 1429, 1489, 6408, 6419, 6410, 6410, 2926, 2868, 2851, 2862, 2871, 2855,
            2943, 8903, 8901, 8916, 8929, 8908, 8908, 8861, 274, 265, 272, 272, 8495, 8492, 8505, 8466, 8475, 8469,
            8466, 8473, 2669, 2682, 2674, 2672, 2665, 2682, 2654, 2673, 2683, 2654, 2671, 2671, 2675, 2662, 2623, 2676,
            2682, 2662, 2594, 7941, 7966, 7943, 7943, 5449, 5450, 5471, 5492, 5501, 5491, 5492, 5503, 6847, 6824, 6816,
            6818, 6843, 6824, 6796, 6819, 6825, 6798, 6818, 6816, 6816, 6820, 6841, 5917, 5912, 5913, 5932, 5891, 5897,
            5932, 5917, 5917, 5889, 5908, 5965, 5894, 5896, 5908, 5968, 3998, 3973, 3996, 3996, 7002, 6912, 6935, 6938,
            6915, 6931, 6987, 8030, 8029, 8008, 8035, 8042, 8036, 8035, 8040, 731, 734, 735, 746, 709, 719, 746, 731,
            731, 711, 722, 3183, 3180, 3193, 3154, 3163, 3157, 3154, 3161, 364, 366, 383, 329, 356, 356, 359, 366, 362,
            357, 2139, 2137, 2120, 2165, 2130, 2120, 2076, 2135, 2137, 2117, 2049, 3435, 3440, 3433, 3433, 9913, 9955,
            9972, 9977, 9952, 9968, 9896};
    /**
     * Stays null unless the constructor succeeds and is not reassigned afterwards; each method
     * checks it before use.
     */
    private SharedPreferences prefs = null;

    // XOR-decodes the chars in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The file is opened only when context is non-null and the name is non-empty; mode goes to
     * getSharedPreferences unchanged.
     */
    public PrefsStore(Context context, String prefsFileName, int mode) {
        if (context != null && !StringUtils.isNullOrEmpty(prefsFileName)) {
            prefs = context.getSharedPreferences(prefsFileName, mode);
            String logv = decode(0, 34, 2119) + prefsFileName + decode(34, 40, 6261) + mode;
            Logger.debug(decode(40, 48, 7302), logv);
        }
    }

    /**
     * Stages object under key with the editor method matching its runtime type and returns whether
     * one matched; nothing reaches disk here. Only Boolean, Float, Integer, Long, String and Set
     * are accepted, so a Double such as 3.0 or a Short returns false and is not staged.
     */
    private boolean putValue(SharedPreferences.Editor editor, String key, Object object) {
        String TAG = decode(48, 56, 4522);
        boolean bRet = false;
        if (editor != null && !StringUtils.isNullOrEmpty(key) && object != null && prefs != null) {
            try {
                if (object instanceof Boolean) {
                    editor.putBoolean(key, (boolean) object);
                    bRet = true;
                } else if (object instanceof Float) {
                    editor.putFloat(key, (float) object);
                    bRet = true;
                } else if (object instanceof Integer) {
                    editor.putInt(key, (int) object);
                    bRet = true;
                } else if (object instanceof Long) {
                    editor.putLong(key, (long) object);
                    bRet = true;
                } else if (object instanceof String) {
                    editor.putString(key, (String) object);
                    bRet = true;
                } else if (object instanceof Set) {
                    // The cast is unchecked, so the set's elements are treated as Strings.
                    editor.putStringSet(key, (Set<String>) object);
                    bRet = true;
                }
            } catch (Exception e) {
                Logger.warn(TAG, decode(56, 59, 3464), e);
            }
        }
        String nullText = decode(67, 71, 892);
        Logger.debug(TAG, decode(59, 67, 9715) + (key == null ? nullText : key) + decode(71, 78, 7092) + (object == null ? nullText : object) + decode(78, 86, 9898) + bRet);
        return bRet;
    }

    /**
     * Returns defaultValue when the key is null or empty, the store was not opened, or the read
     * throws, as SharedPreferences does when the key holds a value of another type.
     */
    public long getLong(String key, long defaultValue) {
        long retValue = defaultValue;
        String TAG = decode(86, 94, 728);
        if (!StringUtils.isNullOrEmpty(key) && prefs != null) {
            try {
                retValue = prefs.getLong(key, defaultValue);
            } catch (Exception e) {
                Logger.warn(TAG, decode(94, 101, 6711), e);
            }
        }

        String logv = decode(101, 113, 1516) + (key == null ? decode(113, 117, 6502) : key) + decode(117, 124, 2882) + retValue;
        Logger.debug(TAG, logv);
        return retValue;
    }

    /**
     * Returns null rather than an empty map when the store was not opened; otherwise the map comes
     * directly from SharedPreferences.
     */
    public Map<String, ?> getAll() {
        Map<String, ?> allMap = null;
        if (prefs != null) {
            allMap = prefs.getAll();
        }
        String logv = decode(124, 131, 8864) + (allMap == null ? decode(131, 135, 380) : allMap.size());
        Logger.debug(decode(135, 143, 8572), logv);
        return allMap;
    }

    /**
     * commit writes the removal to disk before returning; a null or empty key is only logged.
     */
    public void remove(String key) {
        String msg = decode(143, 162, 2591) + (key == null ? decode(162, 166, 8043) : key);
        String TAG = decode(166, 174, 5402);
        Logger.debug(TAG, msg);
        if (!StringUtils.isNullOrEmpty(key) && prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.commit();
            } catch (Exception e) {
                Logger.warn(TAG, decode(174, 189, 6861), e);
            }
        }
    }

    /**
     * Null keys or values are logged with a placeholder but not stored. apply runs only when
     * putValue accepted the type, so an unsupported value leaves the file untouched; it writes in
     * the background, so a failed disk save is not reported to the caller.
     */
    public void put(String key, Object object) {
        String nullText = decode(205, 209, 4080);
        String msg = decode(189, 205, 5997) + (key == null ? nullText : key) + decode(209, 216, 7030) + (object == null ? nullText : object);
        String TAG = decode(216, 224, 7949);
        Logger.debug(TAG, msg);
        if (!StringUtils.isNullOrEmpty(key) && object != null && prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (putValue(editor, key, object)) {
                    editor.apply();
                }
            } catch (Exception e) {
                Logger.warn(TAG, decode(224, 235, 683), e);
            }
        }
    }

    /**
     * Follows the same fallback rules as getLong, for boolean values.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean retValue = defaultValue;
        String TAG = decode(235, 243, 3132);
        if (!StringUtils.isNullOrEmpty(key) && prefs != null) {
            try {
                retValue = prefs.getBoolean(key, defaultValue);
            } catch (Exception e) {
                Logger.warn(TAG, decode(243, 253, 267), e);
            }
        }

        String logv = decode(253, 264, 2108) + (key == null ? decode(264, 268, 3333) : key) + decode(268, 275, 9877) + retValue;
        Logger.debug(TAG, logv);
        return retValue;
    }
}
