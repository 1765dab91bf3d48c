package com.bykv.vk.lib.image.cache.storage.loader;

import android.util.LruCache;

import com.bykv.vk.cache.utils.DigestUtils;
import com.bykv.vk.lib.image.DataLoader;
import com.bykv.vk.lib.image.cache.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * Image bytes from memory, else from the disk directory (then kept in memory too); disk writes run
 * on the executor.
 */
public class DefaultDataLoader implements DataLoader {
    private final LruCache<String, byte[]> memory;
    private final File dir;
    private final ExecutorService executor;

    public DefaultDataLoader(LruCache<String, byte[]> memory, File dir, ExecutorService executor) {
        this.memory = memory;
        this.dir = dir;
        this.executor = executor;
    }

    private File file(String key) {
        return new File(dir, DigestUtils.digestString(key));
    }

    @Override
    public byte[] load(String key) {
        byte[] data = memory.get(key);
        if (data != null) {
            return data;
        }
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            memory.put(key, data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    @Override
    public void save(final String key, final byte[] data, boolean toDisk) {
        memory.put(key, data);
        if (!toDisk) {
            return;
        }
        executor.execute(() -> {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file(key));
                out.write(data);
            } catch (IOException ignored) {
                IoUtils.close(out);
                file(key).delete();
            } finally {
                IoUtils.close(out);
            }
        });
    }
}
