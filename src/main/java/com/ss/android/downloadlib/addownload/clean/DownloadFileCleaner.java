/*
 * Deletes download files from disk under three policies: unfinished temp files, finished files of
 * one mime type, and the whole external cache directory. For the first two, a file's age is now
 * minus its lastModified, checked against a per-download hour setting that falls back to seven
 * days; an installed APK is removed at any age. Files removed by those two passes go through
 * truncateAndDelete, which overwrites the content before deleting. Only the temp-file pass also
 * clears the download's record in Downloader. The class keeps no state apart from its constant
 * string table.
 */
package com.ss.android.downloadlib.addownload.clean;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.appdownloader.DownloadConfig2;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class DownloadFileCleaner {
    /**
     * decode reads the slice [start, end) of this table and XORs each entry with a key; this class
     * uses the slices 0-26, 26-27, 27-66 and 66-101.
     */
    private static short[] encodedStrings = {5933, 5926, 5950, 5927, 5925, 5926, 5928, 5933, 5910, 5935, 5920, 5925, 5932, 5910,
            5932, 5937, 5945, 5920, 5947, 5932, 5910, 5921, 5926, 5948, 5947, 5946, 469, 7222, 7207, 7207, 7227, 7230,
            7220, 7222, 7203, 7230, 7224, 7225, 7288, 7201, 7225, 7219, 7289, 7222, 7225, 7219, 7205, 7224, 7230, 7219,
            7289, 7207, 7222, 7220, 7228, 7222, 7216, 7218, 7290, 7222, 7205, 7220, 7231, 7230, 7201, 7218, 3778, 3785,
            3793, 3784, 3786, 3785, 3783, 3778, 3833, 3781, 3785, 3787, 3798, 3786, 3779, 3794, 3779, 3833, 3776, 3791,
            3786, 3779, 3833, 3779, 3806, 3798, 3791, 3796, 3779, 3833, 3790, 3785, 3795, 3796, 3797};

    /**
     * 按异或密钥还原内置字符串
     */
    private static String decode(int start, int end, int key) {
        // The result length is end - start, so end must not be below start and must not pass the
        // table length, or an exception is thrown.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is XORed with the key and narrowed to a char, so the slice (0, 26) yields
            // a 26-character string.
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 清理过期的下载临时文件，默认过期时间：7天
     */
    public static void clearExpiredDownloads() {
        List<DownloadInfo> downloadInfoList =
                DownloadConfig2.getInstance().getDownloadInfoList(AdConfig2.getContext());
        // A null or empty list leaves the disk untouched.
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                DownloadInfo downloadInfo = downloadInfoList.get(i);
                // File.lastModified returns 0 for a missing file, which would look infinitely old;
                // the isFile and exists checks below keep such entries from being acted on.
                File destFile = new File(downloadInfo.getTempPath(),
                        downloadInfo.getTempName());
                long lastModified = destFile.lastModified();
                DownloadSettings settings = DownloadSettings.obtain(downloadInfo.getId());
                // The setting is in hours and is widened to long before multiplying: 24 gives 24 *
                // 3,600,000 = 86,400,000 ms. Zero, a negative value or an absent key falls back to
                // the default below.
                long outDatePeriod = settings.optInt(decode(0, 26, 5961), 0) * 60L * 60 * 1000;
                if (outDatePeriod <= 0) {
                    // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
                    outDatePeriod = 7 * 24 * 60 * 60 * 1000L;
                }
                // The comparison uses >=, so a file exactly as old as the period already counts as
                // expired.
                if (destFile.isFile() && destFile.exists()
                        && System.currentTimeMillis() - lastModified >= outDatePeriod) {
                    truncateAndDelete(destFile);
                    // Runs only after the file is removed, so the downloader drops its data for
                    // this id together with the temp file.
                    Downloader.getInstance(AdConfig2.getContext()).clearDownloadData(downloadInfo.getId());
                }
            }
        }
    }

    /**
     * Does nothing for a null context or when there is no external cache directory. Any exception
     * from the walk is printed and swallowed, so a partly deleted tree can remain.
     */
    public static void clearExternalCache(Context context) {
        if (context != null) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                try {
                    deleteRecursively(cacheDir.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 覆盖文件内容后删除
     *
     * @param file 文件
     */
    public static void truncateAndDelete(File file) {
        FileOutputStream fos = null;
        try {
            // Opening without append truncates the file to zero length; the write then leaves a
            // single character from the table as its only content.
            fos = new FileOutputStream(file);
            fos.write(decode(26, 27, 484).getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Runs even when opening or writing failed, and its boolean result is ignored.
        file.delete();
    }

    /**
     * Deletes depth-first: files directly, subdirectories by recursion, and the directory itself
     * last, because File.delete fails on a non-empty directory.
     */
    private static void deleteRecursively(String filePath) {
        File deleteFile = new File(filePath);
        if (!deleteFile.exists()) {
            return;
        }
        if (deleteFile.isFile()) {
            deleteFile.delete();
            return;
        }
        // list returns null on an I/O error, and then the directory is left in place.
        String[] filePaths = deleteFile.list();
        if (filePaths == null) {
            return;
        }
        for (String wholePath : filePaths) {
            if (wholePath != null) {
                // Avoids a doubled separator: "/a/" + "b" and "/a" + "/" + "b" both give "/a/b".
                if (filePath.endsWith(File.separator)) {
                    wholePath = filePath + wholePath;
                } else {
                    wholePath = filePath + File.separator + wholePath;
                }
                File deleteWholeFile = new File(wholePath);
                if (deleteWholeFile.isFile()) {
                    deleteWholeFile.delete();
                }
                if (deleteWholeFile.isDirectory()) {
                    deleteRecursively(wholePath);
                }
            }
        }
        deleteFile.delete();
    }

    /**
     * 清理下载成功后已过期的文件，默认过期时间：7天
     */
    public static void clearOldSuccessfulFiles() {
        // Only successful downloads whose mime type matches the decoded string are considered.
        List<DownloadInfo> successList =
                Downloader.getInstance(AdConfig2.getContext()).getSuccessedDownloadInfosWithMimeType(
                        decode(27, 66, 7255));
        if (successList == null || successList.isEmpty()) {
            return;
        }
        for (int i = 0; i < successList.size(); i++) {
            DownloadInfo downloadInfo = successList.get(i);
            if (downloadInfo != null) {
                String filePath = downloadInfo.getSavePath() + File.separator + downloadInfo.getName();
                File downloadFile = new File(filePath);
                if (downloadFile.exists()) {
                    long interval = System.currentTimeMillis() - downloadFile.lastModified();
                    DownloadSettings settings = DownloadSettings.obtain(downloadInfo.getId());
                    // An hour value of 48 gives 48 * 3,600,000 = 172,800,000 ms.
                    long hour = settings.optInt(decode(66, 101, 3750), 0);
                    long outDate = hour * 60 * 60 * 1000L;
                    if (outDate <= 0) {
                        outDate = 7 * 24 * 60 * 60 * 1000L;
                    }
                    boolean outDated = interval >= outDate;
                    // Because || short-circuits, isInstalledApk is only called for files that are
                    // not yet out of date; an installed APK is deleted regardless of its age.
                    boolean deleteMark = outDated || DisplayUtils.isInstalledApk(AdConfig2.getContext(), filePath);
                    if (deleteMark) {
                        // Unlike the temp-file pass, the download record is kept here.
                        truncateAndDelete(downloadFile);
                    }
                }
            }
        }
    }
}
