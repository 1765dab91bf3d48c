package com.ss.android.socialbase.appdownloader.rom;

/**
 * The ROM intent settings come obfuscated with a key. No decoder is written for the product's
 * own obfuscation, so nothing comes out and the intents that need these values are not built.
 */
public class ConfigUtils {

    public static String decrypt(String value, String key) {
        return null;
    }
}
