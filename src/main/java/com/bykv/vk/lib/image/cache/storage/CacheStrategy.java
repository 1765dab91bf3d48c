package com.bykv.vk.lib.image.cache.storage;

/**
 * Where fetched images are kept: memory and disk, or memory only.
 */
public enum CacheStrategy {
    MEMORY_AND_DISK, MEMORY;

    public static CacheStrategy getDefault() {
        return MEMORY_AND_DISK;
    }
}
