package com.qq.e.comm.util;

import java.io.Closeable;
import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** Moves a file over any file already at the target. */
    public static boolean renameTo(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }

    public static void tryClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
