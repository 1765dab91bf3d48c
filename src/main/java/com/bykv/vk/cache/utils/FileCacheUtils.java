/*
 * Builds cache directories and files under the app's external or internal cache, optionally nested
 * under a folder named after the current process, and offers helpers to list a folder's files by
 * modification time, refresh a file's timestamp, delete trees and read whole files. The obtain and
 * getInternal methods share one pattern: resolve a base cache path, prepend the process name plus
 * a one-character decoded separator to the child when isBindProcess is set, join with
 * File.separator, create missing directories, then return the folder or a file inside it. All
 * literal text comes from decodeString and the shared ENCODED_STRINGS table.
 */
package com.bykv.vk.cache.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件操作工具
 */
public class FileCacheUtils {

    // Strings used by this class are stored XOR-encoded and decoded at runtime
    private static short[] ENCODED_STRINGS = {7862, 5433, 2326, 2324, 2318, 2325, 2319, 2334, 2335, 9074, 8996, 4386, 4385, 4413,
            4400, 4386, 4409, 4381, 4414, 4400, 4405, 4368, 4405, 23679, 26283, 19930, 22644, 21508, 26072, 26268,
            26283, 19930, 30120, 19650, 26133, 26330, -26920, 6649, 6612, 6598, 6593, 6549, 6616, 6618, 6609, 6620,
            6611, 6620, 6608, 6609, 6549, 6609, 6612, 6593, 6608, 6549, 6883, 6826, 6832, 6883, 6829, 6828, 6839, 6883,
            6832, 6822, 6839, 6883, 6821, 6828, 6833, 6883, 6821, 6826, 6831, 6822, 6883, 1067, 1028, 1025, 1032, 1054,
            2863, 2858, 2873, 8384, 8439, 8439, 8426, 8439, 8357, 8439, 8416, 8422, 8439, 8416, 8420, 8433, 8416, 8357,
            8447, 8416, 8439, 8426, 8360, 8438, 8428, 8447, 8416, 8357, 8419, 8428, 8425, 8416, 8357};

    /**
     * Returns the entries from index start (inclusive) to end (exclusive) of ENCODED_STRINGS, each
     * XORed with key and cast to char, so decodeString(0, 1, k) yields a one-character string;
     * each call site pairs its own range with its own key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获取缓存目录（可按进程名区分子目录），不存在时创建
     */
    public static File obtainDir(Context context, boolean isBindProcess, String child) {
        File dir;
        String path = getBestCachePath(context);
        // With isBindProcess, processes that share this cache get separate subfolders because the
        // process name becomes the first segment of child.
        if (isBindProcess) {
            String currentProcessName = ProcessNameReader.getProcessName(context);
            child = currentProcessName + decodeString(0, 1, 7835) + child;
        }
        // A separator is added only when missing, so a base of "/a/cache" and child "img" give
        // "/a/cache/img", and a base that already ends in a separator is not doubled.
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        path = path + child;
        dir = new File(path);
        // mkdirs creates every missing parent; its result is not checked, and the File is returned
        // either way.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File obtainFile(Context context, boolean isBindProcess, String child, String fileName) {
        String path = getBestCachePath(context);
        if (isBindProcess) {
            String currentProcessName = ProcessNameReader.getProcessName(context);
            child = currentProcessName + decodeString(1, 2, 5396) + child;
        }
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        path = path + child;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Only the parent folder is created here; the file itself is just named, not created.
        return new File(path, fileName);
    }

    /**
     * Prefers the external cache folder and falls back to the internal one; returns null for a
     * null context or when neither folder is available.
     */
    private static String getBestCachePath(Context context) {
        if (context == null) {
            return null;
        }
        String cachePath = null;
        boolean externalStorageAvailable = false;
        try {
            // External storage counts as usable when its state equals the decoded constant or when
            // it is not removable; any exception leaves the flag false and forces the internal
            // fallback.
            if (decodeString(2, 9, 2427).equals(Environment.getExternalStorageState())
                    || !android.os.Environment.isExternalStorageRemovable()) {
                externalStorageAvailable = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        File externalCacheDir = null;
        if (externalStorageAvailable) {
            externalCacheDir = context.getExternalCacheDir();
        }
        if (externalCacheDir != null) {
            cachePath = externalCacheDir.getPath();
        } else {
            // Also reached when external storage was judged usable but getExternalCacheDir
            // returned null.
            File internalCacheDir = context.getCacheDir();
            if (internalCacheDir != null) {
                cachePath = internalCacheDir.getPath();
            }
        }

        return cachePath;
    }

    /**
     * 获取指定文件夹下所有文件，按修改时间排序
     */
    public static List<File> listSortedFiles(File path) {
        // An empty LinkedList is returned when listFiles gives null, as for a path that is not a
        // directory; otherwise the result is a fixed-size list backed by the array, so callers
        // cannot add or remove entries.
        List<File> files = new LinkedList<File>();
        File[] fileArr = path.listFiles();
        if (fileArr != null) {
            files = Arrays.asList(fileArr);
            // Sorting is ascending, so the oldest file comes first.
            Collections.sort(files, new LastModifiedComparator());
        }
        return files;
    }

    /**
     * file comparator
     * compares the lastModified field
     */
    private static final class LastModifiedComparator implements Comparator {

        /**
         * Returns -1, 0 or 1 without subtracting, e.g. 100 vs 200 gives -1; subtracting two longs
         * and casting to int could flip the sign for large gaps.
         */
        private int compareLongs(long ts1, long ts2) {
            return (ts1 < ts2) ? -1 : ((ts1 == ts2) ? 0 : 1);
        }

        public int compareFiles(File file1, File file2) {
            long ts1 = file1.lastModified();
            long ts2 = file2.lastModified();
            return compareLongs(ts1, ts2);
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            // The comparator is raw, so any non-File element fails at this cast with
            // ClassCastException.
            return compareFiles((File) obj1, (File) obj2);
        }
    }


    public static File getInternalDir(Context context, boolean isBindProcess, String child) {
        File dir;
        // Takes the internal cache's absolute path directly, so context and its cache folder must
        // be non-null here.
        String path = context.getCacheDir().getAbsolutePath();
        if (isBindProcess) {
            String currentProcessName = ProcessNameReader.getProcessName(context);
            child = currentProcessName + decodeString(9, 10, 9055) + child;
        }
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        path = path + child;
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getInternalFile(Context context, boolean isBindProcess, String child, String fileName) {
        // Same steps as obtainFile, but always under the internal cache and never on external
        // storage.
        String path = getInternalCachePath(context);
        if (isBindProcess) {
            String currentProcessName = ProcessNameReader.getProcessName(context);
            child = currentProcessName + decodeString(10, 11, 8969) + child;
        }
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        path = path + child;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(path, fileName);
    }

    private static String getInternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        String cachePath = null;
        File internalCacheDir = context.getCacheDir();
        if (internalCacheDir != null) {
            cachePath = internalCacheDir.getPath();
        }
        return cachePath;
    }

    /**
     * Sets the file's modification time to now; a missing file is left alone and no file is
     * created.
     */
    public static void touch(File file) throws IOException {
        if (file.exists()) {
            // Logged at error level on each call for an existing file, before any timestamp
            // change.
            LogUtils.logErrorWithTag(decodeString(11, 23, 4433), decodeString(23, 37, 812));
            long currentTimeMillis = System.currentTimeMillis();
            // If setLastModified is refused, writing a byte makes the file system update the
            // modification time instead.
            if (file.setLastModified(currentTimeMillis) == false) {
                rewriteLastByte(file);
                // The warning records the timestamp and path of a file that still lags behind
                // currentTimeMillis after the rewrite.
                if (file.lastModified() < currentTimeMillis) {
                    String message = decodeString(37, 56, 6581);
                    message += new Date(file.lastModified());
                    message += decodeString(56, 77, 6851);
                    message += file.getAbsolutePath();
                    LogUtils.logWarn(decodeString(77, 82, 1133), message);
                }
            }

        }
    }

    /**
     * Updates the modification time without changing content by writing the last byte back to its
     * own position.
     */
    private static void rewriteLastByte(File file) throws IOException {
        long fileLength = file.length();

        // An empty file has no byte to rewrite, so it is deleted and created again to get a fresh
        // timestamp.
        if (fileLength == 0) {
            recreateFile(file);
            return;
        }

        RandomAccessFile rndFile = null;
        try {
            rndFile = new RandomAccessFile(file, decodeString(82, 85, 2909));
            // For a 10-byte file the byte at offset 9 is read and then written at offset 9 again;
            // the second seek is needed because readByte moved the pointer to 10.
            long tailerPosition = fileLength - 1;
            rndFile.seek(tailerPosition);
            byte tailer = rndFile.readByte();
            rndFile.seek(tailerPosition);
            rndFile.write(tailer);
        } catch (Throwable e) {
            // failures while rewriting are ignored
        } finally {
            // close can still throw an IOException out to the caller of touch.
            if (rndFile != null)
                rndFile.close();
        }


    }

    private static void recreateFile(File file) throws IOException {
        boolean deleteSuccess = file.delete();
        // Throws IOException if delete fails, in which case createNewFile is not tried, or if
        // createNewFile returns false.
        if (!deleteSuccess || !file.createNewFile()) {
            throw new IOException(decodeString(85, 115, 8325) + file);
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Directories are emptied first because File.delete cannot remove a non-empty directory;
        // subfolders recurse, plain files are deleted and any exception is swallowed.
        if (!file.isFile()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else {
                        try {
                            f.delete();
                        } catch (Throwable e1) {
                        }
                    }
                }
            }
        }

        // Deletes the emptied directory or the plain file itself; failures are silent, so callers
        // cannot tell whether anything remains.
        try {
            file.delete();
        } catch (Throwable e) {
        }

    }

    /**
     * Returns the whole file content, or null for a null, missing, unreadable or empty file, or on
     * any read error.
     */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return null;
        }

        if (!file.canRead()) {
            return null;
        }

        if (file.length() <= 0) {
            return null;
        }

        FileInputStream fisp = null;
        try {
            Long fileLen = file.length();
            fisp = new FileInputStream(file);
            // intValue narrows the length, so the buffer size assumes the file length fits in an
            // int.
            byte[] bytes = new byte[fileLen.intValue()];
            // One read call must fill the buffer; a shorter read returns null rather than partial
            // data, and the int result is compared with the unboxed Long length.
            if (fisp.read(bytes) != fileLen) {
                return null;
            }
            return bytes;
        } catch (Throwable e) {
            return null;
        } finally {
            if (fisp != null) {
                try {
                    fisp.close();
                } catch (Throwable e) {
                }
            }
        }
    }

}
