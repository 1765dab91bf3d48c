package com.ixtavio.mobad.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.HashingSink;
import okio.Okio;

/**
 * Material files kept in the app's cache directory, one file per URL, checked by MD5.
 */
public class DiskCache {
    private static final String DIR = "mobad_res";
    private final File dir;

    public DiskCache(Context context) {
        this(new File(context.getCacheDir(), DIR));
    }

    public DiskCache(File dir) {
        this.dir = dir;
    }

    public File fileOf(String url) {
        return new File(dir, ByteString.encodeUtf8(url).md5().hex());
    }

    private static String md5Of(File file) throws Exception {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteString().md5().hex();
        }
    }

    /**
     * Whether the URL's file is cached, and matches md5 when one is given.
     */
    public boolean contains(String url, String md5) {
        File file = fileOf(url);
        if (!file.isFile()) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try {
            return md5.equalsIgnoreCase(md5Of(file));
        } catch (Exception e) {
            return false;
        }
    }

    public void load(String url, String md5, int width, int height, LoadListener listener) {
        if (listener == null) {
            return;
        }
        if (contains(url, md5)) {
            listener.onResult(0, fileOf(url));
        } else {
            listener.onResult(2, null);
        }
    }

    /**
     * Stores the whole buffer as the URL's file; the buffer is consumed.
     */
    public boolean save(String url, Buffer content) {
        File part = new File(dir, fileOf(url).getName() + ".part");
        try {
            dir.mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                sink.writeAll(content);
            }
            return part.renameTo(fileOf(url));
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    /**
     * Stores the rest of the stream. Returns 0 when stored, 1 when the bytes do not match md5, 2
     * when writing failed.
     */
    public int saveStream(String url, BufferedSource stream, String md5) {
        return saveStream(url, stream, null, md5);
    }

    /**
     * Stores head (the bytes already read) followed by the rest of the stream; see
     * saveStream(String, BufferedSource, String).
     */
    public int saveStream(String url, BufferedSource stream, Buffer head, String md5) {
        File part = new File(dir, fileOf(url).getName() + ".part");
        try {
            dir.mkdirs();
            HashingSink hashing = HashingSink.md5(Okio.sink(part));
            try (BufferedSink sink = Okio.buffer(hashing)) {
                if (head != null) {
                    sink.writeAll(head);
                }
                sink.writeAll(stream);
            }
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(hashing.hash().hex())) {
                part.delete();
                return 1;
            }
            return part.renameTo(fileOf(url)) ? 0 : 2;
        } catch (Exception e) {
            part.delete();
            return 2;
        }
    }
}
