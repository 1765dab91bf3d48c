package com.ixtavio.cmn.an.io.file;

import com.ixtavio.cmn.storage.FileUtil2;

import java.io.File;

/**
 * The ad SDK's names for FileUtil2's file checks.
 */
public class FileUtils {

    public static boolean exists(File file) {
        return FileUtil2.fileExists(file);
    }

    public static long getDirSize(String path) {
        return FileUtil2.getPathSize(path);
    }
}
