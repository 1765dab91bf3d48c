package app.metrics;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The one cached upload envelope not yet sent, kept as a file.
 */
public class CacheManager {

    private static CacheManager instance;

    private final File file;

    private CacheManager(Context context) {
        File dir = new File(context.getFilesDir(), "app_metrics");
        dir.mkdirs();
        file = new File(dir, "envelope");
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** True while an unsent envelope is cached. */
    public synchronized boolean hasPendingFiles() {
        return file.exists() && file.length() > 0;
    }

    public synchronized void clearCache() {
        file.delete();
    }

    public synchronized void write(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            Logger.error("cache write failed", e);
        }
    }

    public synchronized byte[] read() {
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
