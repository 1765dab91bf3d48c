package com.bykv.vk.lib.image;

/**
 * The image bytes cached by key.
 */
public interface DataLoader {
    byte[] load(String key);

    void save(String key, byte[] data, boolean toDisk);
}
