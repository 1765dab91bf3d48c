/*
 * Small helpers for the config cache: comparing the current identity with the saved one, reading
 * the strategy enabled setting, testing for blank strings, and choosing the config URL from the
 * environment config with a default fallback.
 */
package com.ixtavio.cmn.biz.ststrategy.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.envdev.api.EnvDevConfig;

public class StConfigUtils {

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {4428, 4430, 4447, 4472, 4479, 4456, 4420, 4421, 4429, 4418, 4428, 4478, 4441, 4423,
            4363, 4443, 4446, 4425, 4374, 9747, 9737, 9781, 9740, 9759, 9736, 9737, 9759, 9755, 9737, 9799, 9367, 9357,
            9394, 9375, 9357, 9354, 9388, 9371, 9369, 9367, 9361, 9360, 9411};

    private static final String TAG =
            StConfigUtils.class.getSimpleName();

    // Returns the string stored between start and end of the encoded data, XOR-ed with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Case-insensitive comparison. Returns false for a null context, a saved identity that differs
     * or is null, or any exception, including one from a null current identity.
     */
    public static boolean isSameIdentity(final Context pContext) {
        boolean isSame = false;
        do {
            if (pContext == null) {
                break;
            }
            try {
                String id = com.ixtavio.cmn.biz.identity.IdentityUtils.getIdentity(pContext);
                if (id.equalsIgnoreCase(StConfigPrefs.getSavedIdentity(pContext))) {
                    isSame = true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } while (false);
        Logger.debug(TAG, decode(30, 43, 9470) + isSame);
        return isSame;

    }

    /**
     * Ignores the context; the result comes only from StrategySettings.
     */
    public static boolean isEnabled(final Context pContext) {
        boolean rlt = com.ixtavio.cmn.biz.strategy.config.StrategySettings.isEnabled();
        Logger.debug(TAG, decode(19, 30, 9850) + rlt);
        return rlt;
    }

    /**
     * Whitespace-only strings count as empty, so "  " gives true.
     */
    public static boolean isEmpty(final String pStr) {
        return ((null == pStr) || ("".equals(pStr.trim())));
    }

    /**
     * Returns "" for a null context. An empty or null environment URL, or a Throwable from the
     * lookup, falls back to the default URL. Otherwise the default is fetched only to be logged.
     */
    public static String getConfigUrl(final Context pContext) {
        String url = "";
        do {
            if (pContext == null) {
                break;
            }
            try {
                url = EnvDevConfig.getSTConfigUrl(pContext);
            } catch (Throwable t) {
                // ignored; the default URL is used below
            }
            if (TextUtils.isEmpty(url)) {
                url = com.ixtavio.cmn.biz.strategy.config.StrategySettings.getDefaultConfigUrl(pContext);
            } else {
                String defaultUrl = com.ixtavio.cmn.biz.strategy.config.StrategySettings.getDefaultConfigUrl(pContext);
                Logger.debug(TAG, decode(0, 19, 4395) + defaultUrl);
            }
        } while (false);
        return url;
    }

}
