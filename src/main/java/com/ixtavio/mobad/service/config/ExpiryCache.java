/*
 * Keeps an expiry duration in milliseconds for each strategy key in a concurrent map, with 60000
 * ms as the fallback. setExpiry converts seconds to milliseconds and stores them only for a
 * non-empty key and a positive value. getExpiry returns the stored value or the fallback, and both
 * methods log the key and the value.
 */
package com.ixtavio.mobad.service.config;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiryCache {
    /**
     * Values are milliseconds; ConcurrentHashMap rejects null keys, and the empty-key checks keep
     * null from reaching it.
     */
    private Map<String, Long> timeoutCache;

    public ExpiryCache() {
        this.timeoutCache = new ConcurrentHashMap();
    }

    /**
     * Returns the stored milliseconds, or 60000 for a null, empty or unknown key; for example, a
     * key never set yields 60000.
     */
    public long getExpiry(String strategyKey) {
        String tag = decodeString(0, 12, 2767);
        long expiryTime = 60000;
        try {
            if (!StringUtils.isEmpty(strategyKey) && this.timeoutCache.containsKey(strategyKey)) {
                expiryTime = this.timeoutCache.get(strategyKey).longValue();
            }
        } catch (Exception e) {
            // Any failure is logged and the fallback is returned.
            Logger.warn(tag, "", e);
        }
        // A null key is logged using substitute text from the table.
        Logger.debug(tag, decodeString(12, 33, 609) + (strategyKey != null ? strategyKey : decodeString(33, 37, 3019)) + decodeString(37, 45, 9599) + expiryTime);
        return expiryTime;
    }

    /**
     * For example, 30 seconds is stored as 30000; zero or a negative value is ignored and leaves
     * any earlier value in place.
     */
    public void setExpiry(String strategyKey, int expirySec) {
        String tag = decodeString(45, 57, 2959);
        try {
            if (!StringUtils.isEmpty(strategyKey) && expirySec > 0) {
                // The 1000L makes the product a long, so a large seconds value such as 3000000
                // gives 3000000000 rather than overflowing int.
                this.timeoutCache.put(strategyKey, Long.valueOf(expirySec * 1000L));
            }
        } catch (Exception e) {
            Logger.warn(tag, "", e);
        }
        Logger.debug(tag, decodeString(57, 78, 5362) + (strategyKey != null ? strategyKey : decodeString(78, 82, 7706)) + decodeString(82, 95, 3763) + expirySec);
    }

    // Decodes a string masked by XOR with the given key
    private static String decodeString(int start, int end, int key) {
        // Builds a string of end minus start chars by XOR-ing each table entry in that range with
        // key.
        char[] arrayOfChar = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
        }
        return new String(arrayOfChar);
    }

    /**
     * Read in consecutive slices, each with the key given at its call site.
     */
    private static short[] xorTable = {(short) 2700, (short) 2720, (short) 2722, (short) 2722, (short) 2720, (short) 2721, (short) 2700, (short) 2720, (short) 2721, (short) 2729, (short) 2726, (short) 2728, (short) 518, (short) 516, (short) 533, (short) 563, (short) 516, (short) 519, (short) 531, (short) 516, (short) 530, (short) 521, (short) 565, (short) 520, (short) 524, (short) 516, (short) 577, (short) 529, (short) 526, (short) 530, (short) 552, (short) 517, (short) 604, (short) 2981, (short) 3006, (short) 2983, (short) 2983, (short) 9555, (short) 9485, (short) 9498, (short) 9484, (short) 9482, (short) 9491, (short) 9483, (short) 9538, (short) 3020, (short) 3040, (short) 3042, (short) 3042, (short) 3040, (short) 3041, (short) 3020, (short) 3040, (short) 3041, (short) 3049, (short) 3046, (short) 3048, (short) 5249, (short) 5271, (short) 5254, (short) 5280, (short) 5271, (short) 5268, (short) 5248, (short) 5271, (short) 5249, (short) 5274, (short) 5286, (short) 5275, (short) 5279, (short) 5271, (short) 5330, (short) 5250, (short) 5277, (short) 5249, (short) 5307, (short) 5270, (short) 5327, (short) 7796, (short) 7791, (short) 7798, (short) 7798, (short) 3743, (short) 3777, (short) 3798, (short) 3797, (short) 3777, (short) 3798, (short) 3776, (short) 3803, (short) 3815, (short) 3802, (short) 3806, (short) 3798, (short) 3726};
}
