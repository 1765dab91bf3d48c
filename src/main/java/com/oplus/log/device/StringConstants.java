/*
 * Holds brand names and property-key fragments for RomInfo2. Each one is produced at class load in
 * two stages: a slice of encodedStrings is XOR-decoded, then that text is Base64-decoded.
 * decodeValue memoises the second stage in a concurrent map keyed by the Base64 text. Static
 * fields initialise in textual order, so the table and the cache must stay declared above the
 * constants.
 */
package com.oplus.log.device;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 常量定义
 */
public final class StringConstants {

    private static short[] encodedStrings = {4244, 4337, 4226, 4241, 4244, 4279, 4349, 4349, 7166, 7087, 7134, 7147, 7166, 7147,
            7073, 7073, 10358, 10257, 10336, 10325, 10304, 10325, 10271, 10271, 2682, 2626, 2681, 2631, 2637, 2664,
            2590, 2627, 6125, 6115, 6104, 6118, 6124, 6089, 6079, 6114, 11521, 11623, 11616, 11577, 11520, 11538, 11565,
            11620, 11574, 11554, 11624, 11624, 4817, 4737, 4742, 4831, 4816, 4852, 4811, 4738, 4816, 4804, 4750, 4750,
            1678, 1773, 1766, 1708, 1725, 1772, 1685, 1679, 1674, 1704, 1762, 1762, 7499, 7466, 7459, 7511, 7502, 7467,
            7504, 7498, 7503, 7533, 7463, 7463, 3832, 3731, 3736, 3794, 3779, 3730, 3819, 3799, 3778, 3798, 3740, 3740,
            2687, 2580, 2591, 2645, 2628, 2581, 2668, 2678, 2675, 2641, 2587, 2587, 2460, 2551, 2556, 2486, 2471, 2550,
            2444, 2552, 1463, 1492, 1503, 1429, 1412, 1493, 1452, 1445, 1410, 1457, 1418, 1429, 1468, 1447, 1499, 1499,
            11061, 11090, 11043, 11026, 11013, 11065, 11055, 11057, 11060, 11030, 11100, 11100, 6367, 6340, 6368, 6375,
            6383, 6369, 6325, 6370, 6358, 6363, 6328, 6379, 6360, 6333, 6337, 6379, 6133, 6034, 6089, 6036, 6139, 6035,
            6135, 6100, 6120, 6116, 6040, 6133, 6120, 6112, 6044, 6044};

    /**
     * Must be initialised before the constants below, or decodeValue would dereference a null map;
     * the 16 constants fit its initial capacity.
     */
    private static Map<String, String> decodeCache = new ConcurrentHashMap<>(16);

    /**
     * Slice lengths here are 8, 12 or 16 chars, each a multiple of four as padded Base64 text is;
     * a malformed slice makes Base64.decode throw and fails class initialisation.
     */
    public static final String BRAND_PRIMARY = decodeValue(decodeString(0, 8, 4288));
    public static final String PROP_ROM_KEY = decodeValue(decodeString(8, 16, 7068));
    public static final String PROP_OS_KEY = decodeValue(decodeString(16, 24, 10274));
    public static final String BRAND_SECONDARY = decodeValue(decodeString(24, 32, 2607));
    public static final String PROP_VERSION_KEY = decodeValue(decodeString(32, 40, 6030));
    public static final String BRAND_TERTIARY = decodeValue(decodeString(40, 52, 11605));
    public static final String FEATURE_PREFIX = decodeValue(decodeString(52, 64, 4787));
    public static final String PROP_ROM_VERSION = decodeValue(decodeString(64, 76, 1759));
    public static final String PROP_SDK_KEY = decodeValue(decodeString(76, 88, 7450));
    public static final String PROP_BUILD_KEY = decodeValue(decodeString(88, 100, 3745));
    public static final String PROP_REGION_KEY = decodeValue(decodeString(100, 112, 2598));
    public static final String PROP_LEGACY_KEY = decodeValue(decodeString(112, 120, 2501));
    public static final String PROP_ANDROID_KEY = decodeValue(decodeString(120, 136, 1510));
    public static final String PROP_MODERN_KEY = decodeValue(decodeString(136, 148, 11105));
    public static final String PROP_SIGN_KEY = decodeValue(decodeString(148, 164, 6284));
    public static final String PROP_OPTION_KEY = decodeValue(decodeString(164, 180, 6049));

    /** 解码混淆字符串. */
    private static String decodeString(int start, int end, int key) {
        char[] decodeChars = new char[end - start];
        for (int index = 0; index < (end - start); index++) {
            // Each char is the code at start + index XORed with key, and end is exclusive, so the
            // slice 8 to 16 yields 8 chars.
            decodeChars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(decodeChars);
    }

    /** Base64解码并缓存结果. */
    private static String decodeValue(String key) {
        String value = decodeCache.get(key);
        // An empty decoded value counts as missing and is decoded again on every call.
        if (TextUtils.isEmpty(value)) {
            // Both getBytes and new String use the platform default charset. Two threads racing
            // here decode the same input and put the same value.
            value = new String(Base64.decode(key.getBytes(), Base64.DEFAULT));
            decodeCache.put(key, value);
        }
        return value;
    }
}
