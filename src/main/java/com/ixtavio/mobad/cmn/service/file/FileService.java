package com.ixtavio.mobad.cmn.service.file;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Where the SDK keeps the files it fetches: one file per URL in the app's files directory.
 */
public class FileService {
    private static final String DIR = "mobad_files";
    private static final FileService INSTANCE = new FileService();
    private volatile File dir;
    private volatile String brand;
    private volatile String version;

    public static FileService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String brand, String version) {
        this.dir = new File(context.getFilesDir(), DIR);
        this.brand = brand;
        this.version = version;
    }

    /**
     * The file a URL is fetched to, or null before init.
     */
    public File getFile(Context context, String url) {
        File base = dir;
        if (base == null && context != null) {
            base = new File(context.getFilesDir(), DIR);
        }
        if (base == null || url == null) {
            return null;
        }
        base.mkdirs();
        return new File(base, nameOf(url));
    }

    /**
     * Deletes the file fetched for the URL.
     */
    public boolean release(String url) {
        File base = dir;
        if (base == null || url == null) {
            return false;
        }
        File file = new File(base, nameOf(url));
        return file.exists() && file.delete();
    }

    private static String nameOf(String url) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
