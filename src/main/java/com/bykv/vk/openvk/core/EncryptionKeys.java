package com.bykv.vk.openvk.core;

import com.bykv.vk.cache.utils.TokenUtils;

/**
 * The AES key the report bodies are encrypted with: 32 hex characters, made once per process.
 */
public class EncryptionKeys {
    private static volatile String key;

    public static String getKey() {
        if (key == null) {
            synchronized (EncryptionKeys.class) {
                if (key == null) {
                    key = TokenUtils.randomToken();
                }
            }
        }
        return key;
    }
}
