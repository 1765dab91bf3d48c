package com.bykv.vk.image.cache;

import com.bykv.vk.lib.image.LoaderConfig;

public class ConfigUtils {
    /** The given config, or the all-defaults one. */
    public static LoaderConfig resolve(LoaderConfig config) {
        return config != null ? config : new LoaderConfig();
    }

    /** The value; when it is missing, an IllegalStateException with the message. */
    public static <T> T resolve(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
