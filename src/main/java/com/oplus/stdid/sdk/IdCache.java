/*
 * Keeps one lazily created, process-wide cache of identifier strings by key, each held as a
 * CacheEntry with a value and an absolute expiry time. fetchId first asks SecurePrefs for a cached
 * value, then falls back to IdService, and stores any non-empty result in entries. For six
 * recognised keys it persists that entry and warms related keys through cacheValue, and in every
 * case it triggers an IdService refresh at the end. fetchId runs entirely under the instance lock;
 * cacheValue takes no lock of its own, and the calls to it here run while fetchId holds that lock.
 */
package com.oplus.stdid.sdk;

import android.content.Context;

import java.util.HashMap;

import app.security.CacheEntry;
import app.security.SecurePrefs;

public class IdCache {
    private static short[] encoded = new short[]{5388, 5398, 5386, 5383, 5404, 5392, 5399, 5378, 5399, 5398, 5392, 9078, 9068, 9072,
            9085, 8846, 8860, 8832, 8845, 34, 51, 47, 34, 982, 962, 990, 979, 8282, 8267, 8274, 8287, 5962, 5979, 5954,
            5967, 7608, 7594, 7606, 7611, 734, 714, 726, 731, 5475, 5497, 5477, 5480, 4199, 4221, 4193, 4204, 4215,
            4219, 4220, 4201, 4220, 4221, 4219, 4357, 4369, 4365, 4352, 4459, 4473, 4453, 4456, 7624, 7641, 7616, 7629,
            729, 707, 735, 722, 9747, 9737, 9749, 9752, 9731, 9743, 9736, 9757, 9736, 9737, 9743, 1804, 1821, 1793,
            1804, 4827, 4809, 4821, 4824, 2280, 2297, 2272, 2285, 4613, 4639, 4611, 4622, 7329, 7355, 7335, 7338, 7345,
            7357, 7354, 7343, 7354, 7355, 7357, 9655, 9635, 9663, 9650, 6625, 6643, 6639, 6626, 6271, 6254, 6263, 6266,
            7012, 7038, 7010, 7023, 7028, 7032, 7039, 7018, 7039, 7038, 7032, 1692, 1672, 1684, 1689, 5633, 5651, 5647,
            5634, 396, 413, 388, 393, 2883, 2905, 2885, 2888, 5116, 5096, 5108, 5113, 7887, 7901, 7873, 7884, 5293,
            5308, 5285, 5288, 6064, 6058, 6070, 6075, 6915, 6935, 6923, 6918, 3705, 3683, 3711, 3698, 3689, 3685, 3682,
            3703, 3682, 3683, 3685, 7128, 7106, 7134, 7123, 2789, 2815, 2787, 2798, 2805, 2809, 2814, 2795, 2814, 2815,
            2809};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) ((char) IdCache.encoded[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile IdCache instance;
    /**
     * Maps each key to its cached value and expiry; fetchId changes it while holding the instance
     * lock.
     */
    public HashMap<String, CacheEntry> entries = null;

    public IdCache() {
        this.entries = new HashMap();
    }

    public static IdCache getInstance() {
        // Fast path without locking; the second check inside the lock makes sure racing threads
        // still create only one instance.
        if (instance != null) return instance;
        synchronized (IdCache.class) {
            if (instance != null) return instance;
            instance = new IdCache();
            return instance;
        }
    }

    public String fetchId(Context context, String key) {
        synchronized (this) {
            // A non-empty cached value is returned at once, with no fetch, no persisting and no
            // refresh.
            String value = SecurePrefs.loadCachedValue(context, key, this.entries);
            if (!value.equals("")) {
                if (value != "") return value;
            }
            value = IdService.Holder.instance.fetch(context, key);
            // The expiry is the current time plus a per-key duration; for example, a duration of
            // 3,600,000 ms keeps the entry for one hour after this fetch.
            long expiresAt = System.currentTimeMillis() + SecurePrefs.getDurationMillis(key);
            CacheEntry cacheEntry = null;
            // An empty result is not cached, and cacheEntry stays null; that null is still passed
            // to saveEntry below for keys that persist.
            if (!value.equals("") && value != "") {
                // An existing entry is updated in place, so any reference already held to it sees
                // the new value and expiry.
                if (this.entries.containsKey(key)) {
                    cacheEntry = this.entries.get(key);
                    cacheEntry.value = value;
                    cacheEntry.expiresAt = expiresAt;
                } else {
                    cacheEntry = new CacheEntry(value, expiresAt);
                    this.entries.put(key, cacheEntry);
                }
            }
            // The hash picks a case and equals confirms the key, so a colliding hash falls through
            // to break. The first four cases persist the entry and warm related keys; the last two
            // only warm related keys.
            switch (key.hashCode()) {
                case 2199177: {
                    if (!key.equals(decode(15, 19, 8905))) break;
                    // Persists this entry under a storage name from the table, then warms four
                    // related keys.
                    SecurePrefs.saveEntry(context, cacheEntry, decode(155, 159, 7816));
                    this.cacheValue(context, decode(159, 163, 5356));
                    this.cacheValue(context, decode(163, 167, 6143));
                    this.cacheValue(context, decode(167, 171, 6978));
                    this.cacheValue(context, decode(171, 182, 3638));
                    break;
                }
                case 2020431: {
                    if (!key.equals(decode(23, 27, 919))) break;
                    SecurePrefs.saveEntry(context, cacheEntry, decode(58, 62, 4420));
                    this.cacheValue(context, decode(62, 66, 4396));
                    this.cacheValue(context, decode(66, 70, 7561));
                    this.cacheValue(context, decode(70, 74, 662));
                    this.cacheValue(context, decode(74, 85, 9820));
                    break;
                }
                case 2015626: {
                    if (!key.equals(decode(27, 31, 8219))) break;
                    SecurePrefs.saveEntry(context, cacheEntry, decode(31, 35, 5899));
                    this.cacheValue(context, decode(35, 39, 7679));
                    this.cacheValue(context, decode(39, 43, 671));
                    this.cacheValue(context, decode(43, 47, 5420));
                    this.cacheValue(context, decode(47, 58, 4136));
                    break;
                }
                case 2109804: {
                    if (!key.equals(decode(19, 23, 102))) break;
                    SecurePrefs.saveEntry(context, cacheEntry, decode(85, 89, 1864));
                    this.cacheValue(context, decode(89, 93, 4764));
                    this.cacheValue(context, decode(93, 97, 2217));
                    this.cacheValue(context, decode(97, 101, 4682));
                    this.cacheValue(context, decode(101, 112, 7406));
                    // This case warms five related keys instead of four.
                    this.cacheValue(context, decode(112, 116, 9718));
                    break;
                }
                case 2437505: {
                    if (!key.equals(decode(11, 15, 9017))) break;
                    this.cacheValue(context, decode(116, 120, 6566));
                    this.cacheValue(context, decode(120, 124, 6206));
                    this.cacheValue(context, decode(124, 135, 6955));
                    this.cacheValue(context, decode(135, 139, 1757));
                    break;
                }
                case 572132464: {
                    if (!key.equals(decode(0, 11, 5443))) break;
                    this.cacheValue(context, decode(139, 143, 5702));
                    this.cacheValue(context, decode(143, 147, 461));
                    this.cacheValue(context, decode(147, 151, 2828));
                    // The missing break has no effect, because this is the last case.
                    this.cacheValue(context, decode(151, 155, 5053));
                }
            }
            // Runs after every fetch that reaches this point, even when the service returned "".
            IdService.Holder.instance.refresh(context);
            // Returns "" when both the cache and the service have nothing.
            return value;
        }
    }

    /**
     * For a key already in entries, does nothing while the entry is valid; otherwise it refetches,
     * updates the entry in place and persists it. For a key not in entries, only two specific keys
     * are fetched; they get a fixed lifetime and are kept in memory only.
     */
    public void cacheValue(Context context, String key) {
        long expiresAt;
        CacheEntry cacheEntry;
        String value;
        if (this.entries.containsKey(key)) {
            cacheEntry = this.entries.get(key);
            if (cacheEntry.isValid(key)) return;
            value = IdService.Holder.instance.fetch(context, key);
            expiresAt = System.currentTimeMillis() + SecurePrefs.getDurationMillis(key);
            // An empty fetch leaves the stale entry untouched, both in memory and in storage.
            if (value.equals("") || value == "") return;
            cacheEntry.value = value;
            cacheEntry.expiresAt = expiresAt;
            SecurePrefs.saveEntry(context, cacheEntry, key);
            return;
        }
        // Keys without an entry are only fetched for these two keys
        if (!key.equals(decode(182, 186, 7063)) && !key.equals(decode(186, 197, 2730)) && key != decode(182, 186, 7063) && key != decode(186, 197, 2730)) return;
        value = IdService.Holder.instance.fetch(context, key);
        // A fixed lifetime of 7,200,000 ms, which is two hours, replaces the per-key duration used
        // above.
        expiresAt = System.currentTimeMillis() + 7200000L;
        if (value.equals("") || value == "") return;
        cacheEntry = new CacheEntry(value, expiresAt);
        // New entries made here go only into the in-memory map; saveEntry is not called for them.
        this.entries.put(key, cacheEntry);
    }
}
