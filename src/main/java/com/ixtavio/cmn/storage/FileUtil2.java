/*
 * Static helpers for Android file storage: they check whether files and directories exist, create
 * and delete them, rename them, copy a stream into a file, read a stream into memory, measure
 * files and directory trees, and query external storage. Most methods accept null or empty input
 * and return false, zero, an empty string or null instead of throwing, and each logs its result at
 * debug level. Log tags and messages are built at run time by decodeString from the shared table s
 * at the end of the class. writeStreamToFile relies on fileExists, getParentPath, pathIsDirectory,
 * createParentDirs and createFile, while the size methods recurse through getFileOrDirSize,
 * getDirectorySize and getFileSize.
 */
package com.ixtavio.cmn.storage;

import android.os.Environment;
import android.os.StatFs;

import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The class holds no per-call state; its one shared field is the table s, which only decodeString
 * reads and nothing writes after initialization.
 */
public final class FileUtil2 {

    /**
     * Builds a string of end - start characters, each from s[start + i] XORed with key. For
     * example, decodeString(8, 15, k) reads the seven entries s[8] through s[14]. start must not
     * exceed end and end must not exceed s.length, otherwise array creation or indexing throws.
     * Each caller hard-codes its slice and key, so editing s changes the text of those messages.
     */
    private static String decodeString(int start, int end, int key) {
        char[] sb = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The XOR result is an int, and the cast keeps its low 16 bits as the character.
            sb[i] = (char) (key ^ s[start + i]);
        }

        return new String(sb);
    }

    /**
     * 关闭数据流
     */
    public static void closeStream(OutputStream output) throws IOException {
        // A failure in close is thrown to the caller. Null is ignored.
        if (output != null) {
            output.close();
        }
    }

    /**
     * 返回外部存储空间是否已经挂载
     */
    public static boolean isExternalStorageMounted() {
        boolean ismounted = false;
        // The tag is decoded once and reused for both the warning and the debug line.
        String logTag = decodeString(0, 8, 1214);
        try {
            // The state string is compared by equals with a decoded constant, so only that exact
            // state gives true. Any exception is logged and leaves the result false.
            ismounted = Environment.getExternalStorageState().equals(decodeString(8, 15, 1526));
        } catch (Exception e) {
            Logger.warn(logTag, decodeString(15, 32, 1104), e);
        }
        Logger.debug(logTag, decodeString(32, 50, 8537) + ismounted);
        return ismounted;
    }

    /**
     * File文件是否已经存在
     */
    public static boolean fileExists(final File file) {
        boolean exists = false;
        // A null file counts as missing. File.exists is also true for directories, so deleteFile,
        // getFileLength and getFileSize accept directories through this check.
        if (null != file) {
            exists = file.exists();
        }
        // When file is null, a decoded placeholder takes the place of the path, so building the
        // log line never dereferences null.
        String printStr = decodeString(50, 63, 6514) + ((null != file) ? file.getAbsolutePath() : decodeString(63, 67, 4110)) + decodeString(67, 69, 9064) + exists;
        Logger.debug(decodeString(69, 77, 2583), printStr);
        return exists;
    }

    /**
     * 文件重命名
     */
    public static boolean renameFile(final File srcFile, final File destFile) {
        final String logTag = decodeString(77, 85, 4436);
        boolean isSuccess = false;
        // If either file is null, no rename is attempted and the method returns false.
        if (null != srcFile && null != destFile) {
            try {
                // renameTo reports most failures by returning false rather than throwing; the
                // catch covers exceptions such as SecurityException.
                isSuccess = srcFile.renameTo(destFile);
            } catch (Exception e) {
                Logger.warn(logTag, decodeString(85, 91, 2534), e);
            }
        }
        // A null source or destination is shown with the same decoded placeholder in the log.
        String nullStr = decodeString(100, 104, 8365);
        String srcStr = (null != srcFile) ? srcFile.getAbsolutePath() : nullStr;
        String destStr = (null != destFile) ? destFile.getAbsolutePath() : nullStr;
        String printStr = decodeString(91, 100, 1527) + srcStr + destStr + decodeString(104, 112, 2771) + isSuccess;
        Logger.debug(logTag, printStr);
        return isSuccess;
    }

    /**
     * 将流写入到特定文件
     */
    public static boolean writeStreamToFile(final InputStream inputStream, final File dstFile) {
        final String logTag = decodeString(112, 120, 7122);
        boolean isSuccess = false;
        // If either argument is null, nothing is written and the method returns false.
        if (null != inputStream && null != dstFile) {
            try {
                // Only a missing destination needs its folder and an empty file created first; an
                // existing file is overwritten by the stream opened below.
                if (!fileExists(dstFile)) {
                    // The directory check comes first because createParentDirs returns false when
                    // the parent already exists. For /a/b/c.bin with /a/b present,
                    // createParentDirs is skipped; with /a/b absent, it must succeed or the copy
                    // is abandoned.
                    if (!pathIsDirectory(getParentPath(dstFile)) && !createParentDirs(dstFile)) {
                        Logger.debug(logTag, decodeString(120, 153, 1700) + dstFile.getAbsolutePath());
                        return false;
                    }
                    // createNewFile returns false if the file cannot be made or appeared in the
                    // meantime, and the copy is then abandoned.
                    if (!createFile(dstFile)) {
                        Logger.debug(logTag, decodeString(153, 193, 3555) + dstFile.getAbsolutePath());
                        return false;
                    }
                }
                FileOutputStream out = null;
                try {
                    // The stream is opened without append, so any earlier content is truncated.
                    out = new FileOutputStream(dstFile);
                    // The copy runs in 4096-byte chunks until read returns -1. For example, a
                    // 10000-byte stream is written as 4096, 4096 and then 1808 bytes.
                    byte[] bytes = new byte[4096];
                    int len = -1;
                    while (-1 != (len = inputStream.read(bytes))) {
                        out.write(bytes, 0, len);
                    }
                    out.flush();
                    out.close();
                    // Set only after every byte is written, flushed and closed. A read, write or
                    // close failure leaves a partial file behind and returns false. The input
                    // stream is never closed here; the caller keeps ownership of it.
                    isSuccess = true;
                } finally {
                    // On success the stream is already closed, and closing a FileOutputStream
                    // again has no effect. After a failure this releases the file handle, and any
                    // exception it throws goes to the outer catch.
                    closeStream(out);
                }
            } catch (Exception e) {
                // Any exception while creating, writing or closing is logged here and the method
                // returns false.
                Logger.warn(logTag, decodeString(193, 213, 768), e);
            }
        }
        Logger.debug(logTag, decodeString(213, 234, 2159) + ((null != dstFile) ? dstFile.getAbsolutePath() : decodeString(234, 238, 8707)) + decodeString(238, 246, 5999) + isSuccess);
        return isSuccess;
    }

    /**
     * 判断给定的路径下是否存在文件或者目录
     */
    public static boolean pathExists(final String path) {
        boolean exists = false;
        // A null or empty path gives false without touching the file system; an existing directory
        // also counts as existing.
        if (!StringUtils.isNullOrEmpty(path)) {
            final File file = new File(path);
            exists = file.exists();
        }
        String printMsg = decodeString(246, 259, 1028) + ((null != path) ? path : decodeString(259, 263, 7095)) + decodeString(263, 265, 5299) + exists;
        Logger.debug(decodeString(265, 273, 8423), printMsg);
        return exists;
    }

    /**
     * Reads the whole stream into memory in 2048-byte chunks. An empty stream gives an empty
     * array, while null input or a read failure gives null and drops any bytes already collected.
     * The stream is left open for the caller to close.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) {
        if (null != inputStream) {
            try {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                byte buffer[] = new byte[2048];
                int len;
                while (-1 != (len = inputStream.read(buffer))) {
                    bytearrayoutputstream.write(buffer, 0, len);
                }
                return bytearrayoutputstream.toByteArray();
            } catch (final Exception e) {
                Logger.warn(decodeString(273, 281, 3877), decodeString(281, 298, 9914), e);
            }
        }
        return null;
    }

    /**
     * The ad SDK's name for readStreamToBytes.
     */
    public static byte[] readBytes(InputStream inputStream) {
        // Delegates unchanged, so null input and read failures still yield null.
        return readStreamToBytes(inputStream);
    }

    /**
     * 获取外部存储跟目录
     */
    public static String getExternalStorageRoot() {
        // Nothing is caught here, so any exception from Environment reaches the caller;
        // getAvailableExternalStorageSize, by contrast, catches and returns 0.
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String printInfo = decodeString(298, 316, 911) + rootPath;
        Logger.debug(decodeString(316, 324, 2243), printInfo);
        return rootPath;
    }

    /**
     * The same check by path (the folder a file goes into).
     */
    public static boolean dirExists(final String dir) {
        // Delegates to pathIsDirectory, so a null or empty string gives false and the log line
        // comes from that method rather than from dirExists(File).
        return pathIsDirectory(dir);
    }

    /**
     * 判断文件目录是否已经存在
     *
     * @param dir 目录
     * @return 存在目录并且是一个目录则返回true
     */
    public static boolean dirExists(final File dir) {
        boolean isExist = false;
        // All three checks must hold, so a null argument, a missing path or a regular file at the
        // path each give false.
        if (null != dir && dir.exists() && dir.isDirectory()) {
            isExist = true;
        }
        String printStr = decodeString(324, 338, 7787) + ((null != dir) ? dir.getAbsolutePath() : decodeString(338, 342, 9797)) + decodeString(342, 344, 7706) + isExist;
        Logger.debug(decodeString(344, 352, 3159), printStr);
        return isExist;
    }

    /**
     * 判断给定的路径是否是目录
     */
    public static boolean pathIsDirectory(final String path) {
        boolean isDir = false;
        // A null or empty path gives false. An existing regular file, such as a path ending in
        // x.txt, also gives false, because only a directory passes.
        if (!StringUtils.isNullOrEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    isDir = true;
                }
            }
        }
        String printMsg = decodeString(352, 365, 266) + ((null != path) ? path : decodeString(365, 369, 3335)) + decodeString(369, 371, 7172) + isDir;
        Logger.debug(decodeString(371, 379, 8020), printMsg);
        return isDir;
    }

    /**
     * 获取外部存储器的剩余空间
     */
    public static long getAvailableExternalStorageSize() {
        long size = 0;
        final String logTag = decodeString(379, 387, 5561);
        try {
            final File root = Environment.getExternalStorageDirectory();
            // StatFs reads the file-system statistics for the external storage root.
            final StatFs sf = new StatFs(root.getPath());
            final long blockSize = sf.getBlockSize();
            final long availCount = sf.getAvailableBlocks();
            // Both factors are held in long, so the product is computed in 64 bits. For example,
            // 1000000 free blocks of 4096 bytes give 4096000000, which would not fit in an int.
            // Any exception leaves the size at 0.
            size = availCount * blockSize;
        } catch (Exception e) {
            Logger.warn(logTag, "", e);
        }
        Logger.debug(logTag, decodeString(387, 410, 48) + size);
        return size;
    }

    /**
     * Returns the part of the path before the last separator, or an empty string.
     */
    public static String getParentPath(final String path) {
        String parentPath = "";
        if (!StringUtils.isNullOrEmpty(path)) {
            // The path is split at the last platform separator. "/a/b/c.txt" gives "/a/b", "c.txt"
            // with no separator gives "", and "/c.txt" also gives "" because the separator is at
            // index 0.
            final int pos = path.lastIndexOf(File.separator);
            if (-1 != pos) {
                parentPath = path.substring(0, pos);
            }
        }
        final String printMessage = decodeString(410, 424, 5075) + ((null != path) ? path : decodeString(424, 428, 8187)) + decodeString(428, 441, 8050) + parentPath;
        Logger.debug(decodeString(441, 449, 7052), printMessage);
        return parentPath;
    }

    /**
     * Creates the missing parent directories of the given file.
     */
    public static boolean createParentDirs(final File dstFile) {
        boolean mkdirs = false;
        if (null != dstFile) {
            File parent = dstFile.getParentFile();
            // mkdirs is attempted only when the parent is missing. A null file, a file with no
            // parent, or an existing parent all return false, so false alone does not mean the
            // folders could not be made.
            if (null != parent && !parent.exists()) {
                // mkdirs creates every missing level and returns false if any level cannot be
                // created.
                mkdirs = parent.mkdirs();
            }
        }
        final String printMessage = decodeString(449, 458, 9236) + ((null != dstFile) ? dstFile.getAbsolutePath() : decodeString(458, 462, 9668)) + decodeString(462, 464, 2609) + mkdirs;
        Logger.debug(decodeString(464, 472, 5390), printMessage);
        return mkdirs;
    }

    /**
     * The file's absolute path is used, so a relative file still gets a parent resolved against
     * the working directory. A null file gives an empty string and writes no log line.
     */
    public static String getParentPath(final File file) {
        String parentPath = "";
        if (null != file) {
            final String absolutePath = file.getAbsolutePath();
            parentPath = getParentPath(absolutePath);
        }
        return parentPath;
    }

    /**
     * 删除特定路径的文件或者目录
     */
    public static boolean deletePath(final String path) {
        boolean deleteSuccess = false;
        // pathExists also accepts directories, but File.delete removes a directory only when it is
        // empty, so a non-empty directory gives false.
        if (pathExists(path)) {
            final File dstFile = new File(path);
            deleteSuccess = dstFile.delete();
        }
        String printMessage = decodeString(472, 483, 1754) + ((null != path) ? path : decodeString(483, 487, 5780)) + decodeString(487, 495, 7197) + deleteSuccess;
        Logger.debug(decodeString(495, 503, 7932), printMessage);
        return deleteSuccess;
    }

    /**
     * 获取给定的路径的文件或者目录大小
     */
    public static long getPathSize(String path) {
        long size = 0;
        // A null or empty path gives 0 without touching the file system; otherwise a file or a
        // whole directory tree is measured.
        if (!StringUtils.isNullOrEmpty(path)) {
            size = getFileOrDirSize(new File(path));
        }
        String printMessage = decodeString(503, 532, 6198) + ((null != path) ? path : decodeString(532, 536, 9228)) + decodeString(536, 542, 626) + size;
        Logger.debug(decodeString(542, 550, 7451), printMessage);
        return size;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(final File desFile) {
        boolean deleteSuccess = false;
        // Directories pass fileExists too, so the empty-directory rule of File.delete applies here
        // as well.
        if (fileExists(desFile)) {
            deleteSuccess = desFile.delete();
        }
        String printMsg = decodeString(550, 561, 7396) + ((null != desFile) ? desFile.getAbsolutePath() : decodeString(561, 565, 1958)) + decodeString(565, 573, 896) + deleteSuccess;
        Logger.debug(decodeString(573, 581, 1589), printMsg);
        return deleteSuccess;
    }

    /**
     * 创建新文件
     */
    public static boolean createFile(final File desFile) {
        final String logTag = decodeString(581, 589, 3438);
        boolean isSuccess = false;
        if (null != desFile) {
            try {
                // createNewFile returns false when the file already exists. An IOException, such
                // as one caused by a missing parent folder, is logged and leaves false.
                isSuccess = desFile.createNewFile();
            } catch (IOException e) {
                Logger.warn(logTag, decodeString(589, 602, 7512), e);
            }
        }
        Logger.debug(logTag, decodeString(602, 616, 8401) + ((null != desFile) ? desFile.getAbsolutePath() : decodeString(616, 620, 697)) + decodeString(620, 628, 7638) + isSuccess);
        return isSuccess;
    }

    /**
     * 目录创建
     */
    public static boolean createDirs(String dir) {
        boolean isSuccess = false;
        if (!StringUtils.isNullOrEmpty(dir)) {
            File file = new File(dir);
            // mkdirs returns false when the directory already exists, so false can mean the
            // directory is already present.
            isSuccess = file.mkdirs();
        }
        String printMsg = decodeString(628, 639, 4045) + ((null != dir) ? dir : decodeString(639, 643, 5753)) + decodeString(643, 645, 2043) + isSuccess;
        Logger.debug(decodeString(645, 653, 6109), printMsg);
        return isSuccess;
    }

    /**
     * 获取文件大小
     */
    public static long getFileLength(final File file) {
        long len = 0;
        // A null or missing file gives 0. For a directory, File.length returns an unspecified
        // value.
        if (fileExists(file)) {
            len = file.length();
        }
        String printStr = decodeString(653, 667, 290) + ((null != file) ? file.getAbsolutePath() : decodeString(667, 671, 4211)) + decodeString(671, 679, 6412) + len;
        Logger.debug(decodeString(679, 687, 4310), printStr);
        return len;
    }

    /**
     * 获取文件或者路径的大小
     */
    public static long getFileOrDirSize(File file) {
        final String logTab = decodeString(687, 695, 1642);
        long size = 0;
        try {
            if (null != file) {
                // A missing path is not a directory, so it goes to getFileSize, which reports 0
                // for it.
                if (file.isDirectory()) {
                    size = getDirectorySize(file);
                } else {
                    size = getFileSize(file);
                }
            }
        } catch (Exception e) {
            Logger.warn(logTab, "", e);
        }
        Logger.debug(logTab, decodeString(695, 724, 6475) + ((null != file) ? file.getAbsolutePath() : decodeString(724, 728, 398)) + decodeString(728, 734, 4483) + size);
        return size;
    }

    /**
     * 获取文件的大小
     */
    private static long getFileSize(final File file) {
        final String logTag = decodeString(734, 742, 4328);
        FileInputStream fis = null;
        long size = 0;
        // The size is read only after the file opens for reading, so a file that exists but cannot
        // be opened reports 0. The stream is closed in finally, and errors from closing are only
        // logged.
        try {
            if (null != file) {
                if (fileExists(file)) {
                    fis = new FileInputStream(file);
                    // size as reported by the file system
                    size = file.length();
                }
            }
        } catch (Exception e) {
            Logger.warn(logTag, "", e);
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception e) {
                Logger.warn(logTag, "", e);
            }
        }
        Logger.debug(logTag, decodeString(742, 759, 4579) + ((null != file) ? file.getAbsolutePath() : decodeString(759, 763, 9569)) + decodeString(763, 769, 5892) + size);
        return size;
    }

    /**
     * 获取目录的大小
     */
    private static long getDirectorySize(final File file) {
        final String logTab = decodeString(769, 777, 990);
        long size = 0;
        try {
            if (null != file) {
                if (dirExists(file)) {
                    // The walk is depth-first and sums the sizes of regular files; directories add
                    // nothing themselves. Any exception in this loop is logged and returns the
                    // total reached so far. A failure inside a subdirectory is caught by that
                    // recursive call and loses only the rest of that subtree.
                    File[] subDirs = file.listFiles();
                    for (int i = 0; i < subDirs.length; i++) {
                        long subSize = 0;
                        if (subDirs[i].isDirectory()) {
                            subSize = getDirectorySize(subDirs[i]);
                        } else {
                            subSize = getFileSize(subDirs[i]);
                        }
                        size += subSize;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(logTab, "", e);
        }
        Logger.debug(logTab, decodeString(777, 796, 7037) + ((null != file) ? file.getAbsolutePath() : decodeString(796, 800, 1065)) + decodeString(800, 806, 8946) + size);
        return size;
    }

    /**
     * Character table read by decodeString. Each log text occupies its own fixed slice, used at
     * one call site, and the slices follow one another without gaps, so inserting or removing
     * entries shifts every later slice.
     */
    private static short[] s = {1272, 1239, 1234, 1243, 1258, 1233, 1233, 1234, 1435, 1433, 1411, 1432,
            1410, 1427, 1426, 1081, 1059, 1027, 1076, 1043, 1073, 1058, 1076, 1041, 1062, 1073, 1081, 1084,
            1073, 1074, 1084, 1077, 8496, 8490, 8458, 8509, 8474, 8504, 8491, 8509, 8472, 8495, 8504, 8496,
            8501, 8504, 8507, 8501, 8508, 8548, 6427, 6401, 6452, 6427, 6430, 6423, 6455, 6410, 6427, 6401,
            6406, 6401, 6482, 4192, 4219, 4194, 4194, 9032, 9045, 2641, 2686, 2683, 2674, 2627, 2680, 2680,
            2683, 4370, 4413, 4408, 4401, 4352, 4411, 4411, 4408, 2452, 2435, 2440, 2439, 2443, 2435, 1413,
            1426, 1433, 1430, 1434, 1426, 1443, 1432, 1495, 8387, 8408, 8385, 8385, 2803, 2721, 2742, 2720,
            2726, 2751, 2727, 2798, 7060, 7099, 7102, 7095, 7046, 7101, 7101, 7102, 1751, 1733, 1746, 1729,
            1773, 1738, 1748, 1745, 1744, 1783, 1744, 1750, 1729, 1733, 1737, 1686, 1762, 1741, 1736, 1729,
            1668, 1737, 1743, 1728, 1741, 1750, 1751, 1668, 1730, 1733, 1741, 1736, 1689, 3472, 3458, 3477,
            3462, 3498, 3469, 3475, 3478, 3479, 3504, 3479, 3473, 3462, 3458, 3470, 3537, 3493, 3466, 3471,
            3462, 3523, 3456, 3473, 3462, 3458, 3479, 3462, 3501, 3462, 3476, 3493, 3466, 3471, 3462, 3523,
            3461, 3458, 3466, 3471, 3550, 883, 865, 886, 869, 841, 878, 880, 885, 884, 851, 884, 882, 869,
            865, 877, 818, 838, 873, 876, 869, 2076, 2062, 2073, 2058, 2086, 2049, 2079, 2074, 2075, 2108,
            2075, 2077, 2058, 2062, 2050, 2141, 2089, 2054, 2051, 2058, 2127, 8813, 8822, 8815, 8815, 5967,
            5917, 5898, 5916, 5914, 5891, 5915, 5970, 1133, 1143, 1090, 1133, 1128, 1121, 1089, 1148, 1133,
            1143, 1136, 1143, 1060, 7129, 7106, 7131, 7131, 5267, 5262, 8353, 8334, 8331, 8322, 8371, 8328,
            8328, 8331, 3939, 3916, 3913, 3904, 3953, 3914, 3914, 3913, 9939, 9940, 9930, 9935, 9934, 9961,
            9934, 9928, 9951, 9947, 9943, 9864, 9976, 9923, 9934, 9951, 9929, 1000, 1002, 1019, 988, 1003,
            972, 1006, 1021, 1003, 989, 992, 992, 1019, 991, 1006, 1019, 999, 946, 2181, 2218, 2223, 2214,
            2199, 2220, 2220, 2223, 7682, 7704, 7725, 7684, 7687, 7695, 7694, 7705, 7726, 7699, 7682, 7704,
            7711, 7755, 9771, 9776, 9769, 9769, 7738, 7719, 3089, 3134, 3131, 3122, 3075, 3128, 3128, 3131,
            355, 377, 332, 355, 358, 367, 335, 370, 355, 377, 382, 377, 298, 3433, 3442, 3435, 3435, 7204,
            7225, 7954, 7997, 7992, 7985, 7936, 7995, 7995, 7992, 5631, 5584, 5589, 5596, 5613, 5590, 5590,
            5589, 87, 85, 68, 99, 116, 115, 81, 66, 84, 113, 70, 81, 89, 92, 81, 82, 92, 85, 99, 89, 74,
            85, 13, 5044, 5046, 5031, 5013, 5052, 5055, 5047, 5046, 5025, 4995, 5042, 5031, 5051, 5107,
            8085, 8078, 8087, 8087, 8018, 7956, 7965, 7966, 7958, 7959, 7936, 8018, 7938, 7955, 7942, 7962,
            8015, 7114, 7141, 7136, 7145, 7128, 7139, 7139, 7136, 9337, 9333, 9343, 9329, 9296, 9341, 9318,
            9319, 9268, 9642, 9649, 9640, 9640, 2577, 2572, 5448, 5479, 5474, 5483, 5466, 5473, 5473, 5474,
            1726, 1727, 1718, 1727, 1710, 1727, 1692, 1715, 1718, 1727, 1786, 5882, 5857, 5880, 5880, 7229,
            7279, 7288, 7278, 7272, 7281, 7273, 7200, 7866, 7829, 7824, 7833, 7848, 7827, 7827, 7824, 6225,
            6227, 6210, 6256, 6233, 6234, 6226, 6227, 6212, 6265, 6212, 6256, 6239, 6234, 6227, 6245, 6239,
            6220, 6227, 6166, 6224, 6239, 6234, 6227, 6246, 6231, 6210, 6238, 6155, 9314, 9337, 9312, 9312,
            606, 513, 539, 520, 535, 591, 7517, 7538, 7543, 7550, 7503, 7540, 7540, 7543, 7296, 7297, 7304,
            7297, 7312, 7297, 7330, 7309, 7304, 7297, 7364, 1992, 2003, 1994, 1994, 928, 1010, 997, 1011,
            1013, 1004, 1012, 957, 1651, 1628, 1625, 1616, 1633, 1626, 1626, 1625, 3368, 3335, 3330, 3339,
            3386, 3329, 3329, 3330, 7483, 7466, 7485, 7481, 7468, 7485, 7446, 7485, 7471, 7454, 7473, 7476,
            7485, 8370, 8355, 8372, 8368, 8357, 8372, 8351, 8372, 8358, 8343, 8376, 8381, 8372, 8433, 727,
            716, 725, 725, 7670, 7588, 7603, 7589, 7587, 7610, 7586, 7659, 4000, 4012, 4006, 4008, 3979,
            4002, 4001, 4009, 4008, 4031, 4077, 5655, 5644, 5653, 5653, 2011, 1990, 6043, 6068, 6065, 6072,
            6025, 6066, 6066, 6065, 325, 327, 342, 356, 331, 334, 327, 366, 327, 332, 325, 342, 330, 258,
            4125, 4102, 4127, 4127, 6444, 6496, 6505, 6498, 6507, 6520, 6500, 6449, 4240, 4287, 4282, 4275,
            4226, 4281, 4281, 4282, 1580, 1539, 1542, 1551, 1598, 1541, 1541, 1542, 6444, 6446, 6463, 6413,
            6436, 6439, 6447, 6446, 6457, 6404, 6457, 6413, 6434, 6439, 6446, 6424, 6434, 6449, 6446, 6507,
            6445, 6434, 6439, 6446, 6427, 6442, 6463, 6435, 6518, 480, 507, 482, 482, 4527, 4592, 4586, 4601,
            4582, 4542, 4270, 4225, 4228, 4237, 4284, 4231, 4231, 4228, 4484, 4486, 4503, 4517, 4490, 4495,
            4486, 4528, 4490, 4505, 4486, 4547, 4485, 4490, 4495, 4486, 4574, 9487, 9492, 9485, 9485, 5928,
            6007, 5997, 6014, 5985, 5945, 920, 951, 946, 955, 906, 945, 945, 946, 6938, 6936, 6921, 6971,
            6930, 6929, 6937, 6936, 6927, 6958, 6932, 6919, 6936, 7005, 6939, 6932, 6929, 6936, 6976, 1095,
            1116, 1093, 1093, 8926, 8833, 8859, 8840, 8855, 8911};
}
