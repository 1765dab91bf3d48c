package com.bykv.vk.openvk.core.proxy.cache;

import java.io.File;

/**
 * A plain cache directory without a size bound (cache type 1).
 */
public class CacheDir implements FileCache {

    public final File dir;

    public CacheDir(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    @Override
    public void acquire(String key) {
    }

    @Override
    public void release(String key) {
    }

    @Override
    public File getFile(String key) {
        return new File(dir, key);
    }

    @Override
    public File getWritableFile(String key) {
        return dir.isDirectory() || dir.mkdirs() ? getFile(key) : null;
    }
}
