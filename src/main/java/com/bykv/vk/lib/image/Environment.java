package com.bykv.vk.lib.image;

import android.content.Context;
import android.util.LruCache;

import java.io.File;

/**
 * The caches a loader works with: image bytes in memory (by size) and a directory on disk.
 */
public class Environment {
    private final LruCache<String, byte[]> memoryCache;
    private final File diskCache;
    private final ImageFactory baseFactory = new ImageFactory() {
    };

    private Environment(LruCache<String, byte[]> memoryCache, File diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    public static Environment create(Context context) {
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 * 1024 * 1024);
        LruCache<String, byte[]> memory = new LruCache<String, byte[]>(max) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
        File dir = new File(context.getCacheDir(), "image_cache");
        dir.mkdirs();
        return new Environment(memory, dir);
    }

    public ImageFactory getBaseFactory() {
        return baseFactory;
    }

    public LruCache<String, byte[]> getMemoryCache() {
        return memoryCache;
    }

    public File getDiskCache() {
        return diskCache;
    }
}
