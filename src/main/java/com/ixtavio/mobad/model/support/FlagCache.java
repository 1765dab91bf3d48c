/*
 * Keeps a boolean flag per ad id in a concurrent in-memory map backed by a lazily created
 * PrefsStore. getFlag reads memory first; otherwise it loads the flag from disk and caches it.
 * setFlag compares against getFlag and writes memory and disk only when the value changes.
 */
package com.ixtavio.mobad.model.support;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.prefs.PrefsStore;
import com.ixtavio.cmn.an.text.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存及磁盘缓存
 */
public final class FlagCache {

    /**
     * The memory copy is filled both by reads from disk and by setFlag, and entries are never
     * removed.
     */
    private static Map<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();

    /**
     * This zero-length array serves only as the monitor that guards creation of the store.
     */
    private static final byte lock[] = new byte[0];

    /**
     * volatile lets the double-checked locking in getStore publish a fully built store to other
     * threads.
     */
    private static volatile PrefsStore store = null;

    /**
     * The context from the first call creates the store, and later contexts are ignored; the
     * second null check inside the lock stops two threads from both creating it.
     */
    private static PrefsStore getStore(Context context) {
        if (null == store) {
            synchronized (lock) {
                if (null == store) {
                    store = new PrefsStore(context, decode(0, 23, 5), 0);
                }
            }
        }
        return store;
    }

    private static short[] encoded = {};

    public static String getTag() {
        return decode(23, 72, 4860);
    }

    // 按区间异或解码字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encoded[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * 设置标识，与当前值不同时写入内存及磁盘缓存
     */
    public static void setFlag(Context context, String adId, boolean flag) {
        String separator = decode(72, 80, 8048);
        String tag = decode(80, 85, 5200);
        try {
            LogTool.debug(tag, decode(85, 109, 5796) + adId + separator + flag);
            // getFlag may load from disk and cache first. For example, with no stored value an id
            // reads as true, so setFlag(context, id, true) writes nothing.
            if (flag != FlagCache.getFlag(context, adId)) {
                LogTool.debug(
                        tag,
                        decode(109, 134, 6774) + (adId == null ? decode(134, 138, 5956) : adId)
                                + separator + flag);
                // A null adId makes ConcurrentHashMap.put throw, and the catch logs it, so nothing
                // is stored. Memory is updated before disk, and an empty id stays in memory only,
                // since saveFlag skips it.
                flags.put(adId, flag);
                saveFlag(context, adId, flag);
            }

        } catch (Exception e) {
            LogTool.warn(tag, "", e);
        }
    }

    /**
     * 获取标识
     */
    public static boolean getFlag(Context context, String adId) {
        String tag = decode(138, 143, 301);
        boolean flag = false;
        if (context != null) {
            try {
                // A null or empty id returns false without touching the cache or the disk.
                if (!StringUtils.isNullOrEmpty(adId)) {
                    if (flags.containsKey(adId)) {
                        flag = flags.get(adId);
                    } else {
                        flag = loadFlag(context, adId);
                        // The loaded value is cached, including the default, so later reads skip
                        // disk.
                        flags.put(adId, flag);
                    }
                }
            } catch (Exception e) {
                LogTool.warn(tag, "", e);
            }
        }
        LogTool.debug(
                tag,
                decode(143, 165, 3498) + (adId == null ? decode(165, 169, 354) : adId)
                        + decode(169, 177, 4156) + flag);
        return flag;
    }

    /**
     * 将标识写入磁盘缓存
     */
    private static void saveFlag(Context context, String adId, boolean flag) {
        String tag = decode(177, 182, 5154);
        try {
            LogTool.debug(
                    tag,
                    decode(182, 207, 6169)
                        + (adId == null ? decode(207, 211, 3157) : adId)
                        + decode(211, 219, 7784) + flag);
            // The disk write needs a non-null context and a non-empty id.
            if (context != null && !StringUtils.isNullOrEmpty(adId)) {
                PrefsStore store = getStore(context);
                store.put(adId, Boolean.valueOf(flag));
            }
        } catch (Exception e) {
            LogTool.warn(tag, "", e);
        }
    }

    /**
     * 获取标识缓存
     */
    private static boolean loadFlag(Context context, String adId) {
        String tag = decode(219, 224, 5380);
        boolean flag = false;
        if (context != null) {
            try {
                if (!StringUtils.isNullOrEmpty(adId)) {
                    PrefsStore store = getStore(context);
                    // An absent key defaults to true, unlike getFlag's fallback of false for bad
                    // input.
                    flag = store.getBoolean(adId, true);
                }
            } catch (Exception e) {
                LogTool.warn(tag, "", e);
            }
        }
        LogTool.debug(
                tag,
                decode(224, 249, 9927)
                        + (adId == null ? decode(249, 253, 2135) : adId)
                        + decode(253, 261, 2419) + flag);
        return flag;
    }
}
