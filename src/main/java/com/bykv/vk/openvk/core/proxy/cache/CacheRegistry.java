package com.bykv.vk.openvk.core.proxy.cache;

import com.bykv.vk.cache.utils.FileCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The size-bounded cache directory (cache type 0). When a key is released and the files together
 * pass the bound, the least recently used files not in use are deleted and the listeners told
 * their keys.
 */
public class CacheRegistry implements FileCache {

    public final File dir;

    private final long maxSize;

    private final Map<String, Integer> inUse = new HashMap<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public CacheRegistry(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
        dir.mkdirs();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void acquire(String key) {
        Integer count = inUse.get(key);
        inUse.put(key, count == null ? 1 : count + 1);
        try {
            FileCacheUtils.touch(getFile(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release(String key) {
        Set<String> removed = new HashSet<>();
        synchronized (this) {
            Integer count = inUse.get(key);
            if (count != null && count > 1) {
                inUse.put(key, count - 1);
            } else {
                inUse.remove(key);
            }
            long total = 0;
            List<File> files = FileCacheUtils.listSortedFiles(dir);
            for (File file : files) {
                total += file.length();
            }
            for (File file : files) {
                if (total <= maxSize) {
                    break;
                }
                long length = file.length();
                if (!inUse.containsKey(file.getName()) && file.delete()) {
                    total -= length;
                    removed.add(file.getName());
                }
            }
        }
        if (removed.isEmpty()) {
            return;
        }
        for (Listener listener : listeners) {
            for (String name : removed) {
                listener.onKey(name);
            }
            listener.onKeys(removed);
        }
    }

    @Override
    public File getFile(String key) {
        return new File(dir, key);
    }

    @Override
    public File getWritableFile(String key) {
        return dir.isDirectory() || dir.mkdirs() ? getFile(key) : null;
    }

    public interface Listener {

        void onKey(String key);

        void onKeys(Set<String> keys);
    }
}
