package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * Told once the preload of a key ends: the value (null when every loader failed), its expiry and
 * the type of the loader that answered.
 */
public interface PreloadListener {
    void onResult(int code, String key, String value, long expireTime, String extra, int type);
}
