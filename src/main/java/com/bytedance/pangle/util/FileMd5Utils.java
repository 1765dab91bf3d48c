package com.bytedance.pangle.util;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;

import java.io.File;

public class FileMd5Utils {
    /** Lower-case hex MD5 of the file, or null when it can't be read (the downloader's own digest). */
    public static String getMd5(File file) {
        return DownloadUtils.md5Hex(file);
    }
}
