/*
 * Static helpers for naming, validating and placing downloaded files. A file name comes from the
 * last path segment of its URL or, when there is none, from a hex digest of the URL, and a path
 * can be keyed by the String hash of directory plus name. A finished file can be checked against
 * an expected size and MD5 value, and an empty or non-positive expectation passes. Storage checks
 * cover the external storage state, its free space and two permissions. The regex, digest
 * algorithm name, storage state, permission names and log messages are all built at runtime by
 * decode from the encoded table.
 */
package com.ixtavio.cmn.func.dl.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.an.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * downloader独有的文件工具
 */
public class FileUtil2 {
    private static short[] encoded = {4665, 4652, 4652, 4665, 4667, 4656, 4661, 4669, 4662, 4652, 4707, 4612, 4651,
            4722, 4670, 4657, 4660, 4669, 4662, 4665, 4661, 4669, 4612, 4651, 4722, 4709, 4612, 4651, 4722, 4720, 4730,
            4711, 4721, 4720, 4611, 4614, 4730, 4613, 4722, 4721, 4612, 4713, 4612, 4651, 4722, 4732, 4075, 4066, 3987,
            5829, 5836, 5821, 5800, 5883, 5856, 5863, 5885, 5860, 5868, 5800, 5866, 5869, 5800, 5883, 5885, 5880, 5880,
            5863, 5882, 5884, 5869, 5868, 5094, 5092, 5118, 5093, 5119, 5102, 5103, 5945, 5936, 5947, 5938, 5921, 5949,
            6005, 5942, 5949, 5936, 5942, 5950, 5999, 9458, 9469, 9463, 9441, 9468, 9466, 9463, 9405, 9443, 9462, 9441,
            9470, 9466, 9440, 9440, 9466, 9468, 9469, 9405, 9412, 9409, 9434, 9415, 9430, 9420, 9430, 9419, 9415, 9430,
            9409, 9437, 9426, 9439, 9420, 9408, 9415, 9436, 9409, 9426, 9428, 9430, 915, 924, 918, 896, 925, 923, 918,
            988, 898, 919, 896, 927, 923, 897, 897, 923, 925, 924, 988, 928, 951, 947, 950, 941, 951, 938, 934, 951,
            928, 956, 947, 958, 941, 929, 934, 957, 928, 947, 949, 951, 347, 338, 259, 278, 341, 350, 339, 341, 349,
            268, 183, 5100, 5117, 5102, 5103, 5113, 5052, 5109, 5106, 5103, 5096, 5117, 5106, 5119, 5113, 5052, 5104,
            5113, 5106, 5115, 5096, 5108, 5052, 5114, 5117, 5109, 5104, 5113, 5112, 5052, 5099, 5109, 5096, 5108, 5052};
    private static final String tag = FileUtil2.class.getSimpleName();
    /**
     * Compiled once from decoded text and matched case-insensitively; extractMatch reads its
     * second group.
     */
    private static final Pattern pattern = Pattern.compile(decode(0, 46, 4696), Pattern.CASE_INSENSITIVE);

    /**
     * 按异或密钥还原字符串
     */
    private static String decode(int start, int end, int key) {
        // Copies encoded[start..end) with each value XORed by key; end is exclusive.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * For directory "a" and name "b.zip" with "/" as separator, this returns "a/b.zip".hashCode(),
     * so equal inputs always give equal values.
     */
    public static int pathHash(String filePath, String fileName) {
        String pathName = filePath + File.separator + fileName;
        return pathName.hashCode();
    }

    // 文件名称/保存路径使用摘要字符串
    public static String digestHex(String text) {
        String hash;
        try {
            // The algorithm name is decoded at runtime; if the platform lacks it, the checked
            // exception is rethrown as a RuntimeException so callers need no handling.
            MessageDigest messageDigest = MessageDigest.getInstance(decode(46, 49, 4006));
            byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
            // Create Hex String
            StringBuilder hexString = new StringBuilder(2 * digest.length);
            for (byte b : digest) {
                // Masking gives the unsigned value, so byte -1 becomes 255 and prints "ff", and
                // byte 10 is padded to "0a", keeping two hex digits per byte.
                int i = b & 0xFF;
                if (i < 0x10)
                    hexString.append('0');
                hexString.append(Integer.toHexString(i));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decode(49, 72, 5768), e);
        }
        return hash;
    }

    /**
     * 文件不存在时创建文件及其父目录
     */
    public static void ensureExists(File file) {
        // A null file is ignored and an existing file is left untouched.
        if (file != null) {
            if (!file.exists()) {
                // Parent directories are created only when missing, before the file itself, since
                // a file cannot be created inside a directory that does not exist.
                if (!com.ixtavio.cmn.storage.FileUtil2.dirExists(com.ixtavio.cmn.storage.FileUtil2.getParentPath(file))) {
                    com.ixtavio.cmn.storage.FileUtil2.createParentDirs(file);
                }
                com.ixtavio.cmn.storage.FileUtil2.createFile(file);
            }
        }
    }

    /**
     * 关闭流，自动释放资源
     */
    public static void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                // Null entries are skipped, so callers can pass streams that were never opened.
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException ioe) {
            Logger.warn(tag, ioe.getMessage());
        }
    }

    /**
     * @return 外部储存是否可用
     */
    private static boolean isExternalStorageAvailable() {
        try {
            String storageState = Environment.getExternalStorageState();
            // Any Exception or Throwable from the platform call counts as unavailable, so
            // hasEnoughSpace answers false instead of failing.
            return decode(72, 79, 5003).equals(storageState);
        } catch (Exception e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @return 网络响应成功
     */
    public static boolean isSuccessCode(int code) {
        // Accepts only 200 and 206.
        return code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL;
    }

    /**
     * 检查储存空间是否足够
     * 外部储存可用，并且可用空间不小于下载文件字节数
     */
    public static boolean hasEnoughSpace(long length) {
        if (!isExternalStorageAvailable()) return false;
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());
        // Casting before multiplying keeps the product in long; 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, above the int maximum.
        long remaining = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return length <= remaining;
    }

    /**
     * 检查文件大小
     */
    public static boolean checkSize(long size, File file) {
        // A size of 0 or less is treated as unknown and passes, so -1 returns true for any file,
        // while 1024 needs file.length() to equal 1024.
        boolean result = size <= 0 || size == file.length();
        Logger.verbose(tag, decode(79, 92, 5973) + result);
        return result;
    }

    /**
     * 检测所需权限
     */
    public static boolean hasPermissions(Context context) {
        int first = context.checkCallingOrSelfPermission(decode(92, 133, 9363));
        int second = context.checkCallingOrSelfPermission(decode(133, 173, 1010));
        // Both permission checks must report PERMISSION_GRANTED.
        return first == android.content.pm.PackageManager.PERMISSION_GRANTED
                && second == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查文件摘要
     */
    public static boolean checkDigest(String source, File file) {
        // A null or empty expected value skips the comparison and returns true.
        boolean result = TextUtils.isEmpty(source) || source.equals(HashUtils.getFileMd5(file));
        Logger.verbose(tag, decode(173, 183, 310) + result);
        return result;
    }

    /**
     * 提取数字，分隔符之后的数字
     */
    public static long parseTrailingLong(String line) {
        if (line == null)
            return -1;

        // String.split treats the decoded separator as a regex; input without it gives a single
        // part and returns -1, and with three or more parts only the second is read.
        String[] split = line.split(decode(183, 184, 152));
        if (split.length >= 2) {
            try {
                // Long.parseLong rejects surrounding spaces or a sign-less empty part, which are
                // logged and return -1.
                return Long.parseLong(split[1]);
            } catch (NumberFormatException e) {
                Logger.warn(tag, decode(184, 218, 5020) + line);
            }
        }
        return -1;
    }

    /**
     * 用预设正则匹配，返回第二个分组
     */
    public static String extractMatch(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            try {
                Matcher m = pattern.matcher(text);
                // Only the first match is used; a failed find, or an IllegalStateException from
                // the matcher, yields null.
                if (m.find())
                    return m.group(2);
            } catch (IllegalStateException e) {
                // Ignoring in this case
            }
            return null;
        }
    }

    public static String getFileName(String url) {
        String name = getUrlFileName(url);
        // The fallback is digestHex of the whole URL, two hex characters per digest byte.
        return TextUtils.isEmpty(name) ? digestHex(url) : name;
    }

    /**
     * 从url中解析文件名
     *
     * @param url url
     * @return 文件名，可能为null
     */
    private static String getUrlFileName(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }

        try {
            URL address = new URL(url);
            String path = address.getPath();
            // Takes the text after the last '/': path "/a/b.zip" gives "b.zip", while "/a/" or an
            // empty path leaves an empty string and returns null; the query string is excluded
            // because getPath drops it.
            String name = path.substring(path.lastIndexOf('/') + 1);
            return name.isEmpty() ? null : name;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
