package com.ixtavio.cmn.download;

import android.content.Context;

import com.ixtavio.cmn.an.crypto.HashUtils;

import java.io.File;

/**
 * Where the SDK keeps a downloaded material: one file per URL (named by the URL's MD5) in the
 * app's cache folder. A cached file is valid when it exists and matches the expected MD5 (when
 * one is given).
 */
public class FilePathUtils {

    private static final String DIR = "ad_material";

    public static String getFilePath(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return "";
        }
        File dir = new File(context.getCacheDir(), DIR);
        return new File(dir, HashUtils.hash(url)).getAbsolutePath();
    }

    public static boolean isValid(String path, String md5) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        return md5 == null || md5.length() == 0 || md5.equalsIgnoreCase(HashUtils.getFileMd5(file));
    }

    /** The cached file of url when it is valid, "" otherwise. */
    public static String getValidFilePath(Context context, String url, String md5) {
        String path = getFilePath(context, url);
        return isValid(path, md5) ? path : "";
    }

    /** The cached file of url when there is a valid one, else url itself. */
    public static String resolve(Context context, String url, String md5) {
        String path = getValidFilePath(context, url, md5);
        return path.length() > 0 ? path : url;
    }

    public static String resolve(Context context, String url) {
        return resolve(context, url, null);
    }

    public static String getLocalPath(Context context, String url) {
        return resolve(context, url, null);
    }

    public static String getCachedPath(Context context, String url) {
        return resolve(context, url, null);
    }

    public static String getAppName(Context context, String url) {
        return getFilePath(context, url);
    }
}
