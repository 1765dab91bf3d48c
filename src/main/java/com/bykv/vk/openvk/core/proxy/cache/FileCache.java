package com.bykv.vk.openvk.core.proxy.cache;

import java.io.File;

/**
 * A directory of cached files, one per key. A key is acquired while a task reads or writes its
 * file and released afterwards.
 */
public interface FileCache {

    void acquire(String key);

    void release(String key);

    File getFile(String key);

    /**
     * The file to write, or null when the cache directory cannot be made.
     */
    File getWritableFile(String key);
}
