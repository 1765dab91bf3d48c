/*
 * Wraps a caller-owned string-to-object map behind a weak reference, so parameter helpers can read
 * and write it without keeping it alive. Writes go through putValue, which does nothing once the
 * map has been collected. Reads go through get, which returns null when the map is gone but throws
 * NotContainsKeyException when the key is absent or maps to null. putAll and toMap copy entries in
 * and out while skipping three keys taken from the encoded table, and toString renders every entry
 * using single characters from that same table.
 */
package com.oplus.quickgame.sdk.hall.params;

import com.oplus.quickgame.sdk.hall.exception.NotContainsKeyException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamsHolder {
    /**
     * Read only through decode; every slice passed to decode must stay within these 31 entries.
     */
    private static short[] encoded = new short[]{9954, 9970, 9977, 9972, 9980, 9972, 370, 373, 361, 366, 1317, 1332, 1313, 1341, 4813, 4829, 4822, 4827, 4819, 4827, 3111, 3104, 3132, 3131, 3935, 3918, 3931, 3911, 22177, 18925, 29295};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // The result holds end - start characters, so end must not be less than start or the array
        // allocation throws.
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) ((char) ParamsHolder.encoded[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }

    /**
     * A weak reference, so the map can be collected while the holder is still in use; after that,
     * writes are dropped and reads return null or an empty result.
     */
    protected WeakReference<Map<String, Object>> mapRef;

    protected ParamsHolder(Map<String, Object> map) {
        this.mapRef = new WeakReference<Map<String, Object>>(map);
    }

    public static ParamsHolder of(Map<String, Object> map) {
        return new ParamsHolder(map);
    }

    /**
     * Returns this even when the write was dropped, so chained calls keep working after the map
     * has been collected.
     */
    public final ParamsHolder putValue(String key, Object object) {
        if (this.mapRef != null) {
            Map<String, Object> map = this.mapRef.get();
            if (map != null) {
                map.put(key, object);
            }
        }
        return this;
    }

    public final ParamsHolder putAll(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Entries under three reserved keys are never copied; a null key in the source map
            // throws NullPointerException here.
            if (entry.getKey().equals(ParamsHolder.decode(0, 6, 9873)) || entry.getKey().equals(ParamsHolder.decode(6, 10, 282)) || entry.getKey().equals(ParamsHolder.decode(10, 14, 1365))) continue;
            this.putValue(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * A collected map yields null, while a missing key or a null value throws, so callers can tell
     * the two cases apart.
     */
    public final Object get(String key) throws NotContainsKeyException {
        if (this.mapRef == null) return null;
        Map<String, Object> map = this.mapRef.get();
        if (map == null) return null;
        Object object = map.get(key);
        if (object != null) return object;
        throw new NotContainsKeyException(key);
    }

    public final Map<String, Object> toMap() {
        // Always returns a new map, so changing it never touches the wrapped map; the value
        // objects themselves are shared.
        HashMap hashMap = new HashMap();
        if (this.mapRef == null) return hashMap;
        Map<String, Object> map = this.mapRef.get();
        if (map == null) return hashMap;
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        // The loop ends only when the iterator runs out.
        do {
            if (!iterator.hasNext()) return hashMap;
            Map.Entry<String, Object> entry = iterator.next();
            // Skips three keys decoded from this method's own slices of the table.
            if (entry.getKey().equals(ParamsHolder.decode(14, 20, 4798)) || entry.getKey().equals(ParamsHolder.decode(20, 24, 3151)) || entry.getKey().equals(ParamsHolder.decode(24, 28, 3887))) continue;
            hashMap.put(entry.getKey(), entry.getValue());
        } while (true);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty string is returned when there is no map to print.
        if (this.mapRef == null) return stringBuilder.toString();
        Map<String, Object> map = this.mapRef.get();
        if (map == null) return stringBuilder.toString();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each entry is written as a prefix character, the key, a separator character, the
            // value and a suffix character; String.valueOf prints a null value as "null".
            stringBuilder.append(ParamsHolder.decode(28, 29, 22266));
            stringBuilder.append(entry.getKey());
            stringBuilder.append(ParamsHolder.decode(29, 30, 18903));
            stringBuilder.append(String.valueOf(entry.getValue()));
            stringBuilder.append(ParamsHolder.decode(30, 31, 29234));
        }
        return stringBuilder.toString();
    }
}
