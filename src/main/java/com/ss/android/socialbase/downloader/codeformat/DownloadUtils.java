package com.ss.android.socialbase.downloader.codeformat;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadOutOfSpaceException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

/** Helpers of the download engine: errors, headers, files, network state. */
public class DownloadUtils {

    /** Turns any failure into a BaseException (1049 no network, 1006 no space, 1022 connection, 1023 other I/O, 1000 other) and throws it. */
    public static void parseException(Throwable e, String prefix) throws BaseException {
        if (e instanceof BaseException) {
            throw (BaseException) e;
        }
        String message = getErrorMessage(e, prefix);
        if (e instanceof SSLException) {
            throw new BaseException(1011, message);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            throw new BaseException(isNetworkAvailable(DownloadCore.getAppContext()) ? 1022 : 1049, message);
        }
        if (e instanceof SocketTimeoutException || e instanceof SocketException) {
            throw new BaseException(1022, message);
        }
        if (e instanceof IOException) {
            String text = String.valueOf(e.getMessage()).toLowerCase(Locale.ROOT);
            if (text.contains("enospc") || text.contains("no space")) {
                throw new BaseException(1006, message);
            }
            throw new BaseException(1023, message);
        }
        throw new BaseException(1000, message);
    }

    /** An https failure that a retry over http may get past. */
    public static boolean shouldRetryWithHttp(BaseException e) {
        return e != null && e.getErrorCode() == 1011;
    }

    public static boolean isNetworkError(BaseException e) {
        if (e == null) {
            return false;
        }
        int code = e.getErrorCode();
        return code == 1022 || code == 1049 || code == 1011 || code == 1023;
    }

    public static boolean isInsufficientSpaceError(BaseException e) {
        return e instanceof DownloadOutOfSpaceException || (e != null && e.getErrorCode() == 1006);
    }

    /** Failures that can pass by themselves (network, space), as against bad files or bad responses. */
    public static boolean isRetryableError(BaseException e) {
        return isNetworkError(e) || isInsufficientSpaceError(e);
    }

    /** A network failure retries as soon as there is network; a space failure once there is room. */
    public static boolean canRetryNow(BaseException e, DownloadInfo info) {
        if (isInsufficientSpaceError(e)) {
            try {
                long need = info.getTotalBytes() - info.getCurBytes();
                return getAvailableSpaceBytes(info.getTempPath()) > need;
            } catch (BaseException ignored) {
                return false;
            }
        }
        return isNetworkAvailable(DownloadCore.getAppContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether downloads may be reserved until wifi comes back. */
    public static boolean isReserveOnWifi() {
        return DownloadFlags.isEnabled(33554432);
    }

    public static long getAvailableSpaceBytes(String path) throws BaseException {
        try {
            File dir = new File(path);
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Throwable e) {
            throw new BaseException(1050, e);
        }
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String getErrorMessage(Throwable e, String prefix) {
        String text = e == null ? "" : e.getClass().getName() + ": " + e.getMessage();
        return TextUtils.isEmpty(prefix) ? text : prefix + "-" + text;
    }

    public static String truncate(String text, int maxLength) {
        if (text == null || maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    /** The headers of one range request: the download's own, Range, and If-Range when an ETag is known. */
    public static List<HttpHeader> buildRangeHeaders(List<HttpHeader> extra, String eTag, long start, long end) {
        List<HttpHeader> headers = new ArrayList<>();
        if (extra != null) {
            headers.addAll(extra);
        }
        headers.add(new HttpHeader("Range", "bytes=" + start + "-" + (end > 0 ? String.valueOf(end) : "")));
        if (!TextUtils.isEmpty(eTag)) {
            headers.add(new HttpHeader("If-Range", eTag));
        }
        return headers;
    }

    /** Asks for the body as stored, so lengths and ranges count file bytes. */
    public static void addRequestHeaders(List<HttpHeader> headers, DownloadInfo info) {
        if (!hasHeader(headers, "Accept-Encoding")) {
            headers.add(new HttpHeader("Accept-Encoding", "identity"));
        }
    }

    /** Sends the file's expected type when the download names one. */
    public static void addExtraRequestHeaders(List<HttpHeader> headers, DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getMimeType()) && !hasHeader(headers, "Accept")) {
            headers.add(new HttpHeader("Accept", info.getMimeType() + ", */*"));
        }
    }

    private static boolean hasHeader(List<HttpHeader> headers, String name) {
        for (HttpHeader header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        safeClose(cursor);
    }

    public static void safeClose(Cursor... cursors) {
        if (cursors == null) {
            return;
        }
        for (Cursor c : cursors) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Milliseconds since a System.currentTimeMillis() value. */
    public static long elapsedSince(long startMillis) {
        return System.currentTimeMillis() - startMillis;
    }

    /** A save directory that no longer exists falls back to the app's files dir. */
    public static void handleRedirectedSavePath(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getSavePath())) {
            return;
        }
        if (!new File(info.getSavePath()).exists() && DownloadCore.getAppContext() != null) {
            info.setSavePath(DownloadCore.getAppContext().getFilesDir().getPath());
            info.setSavePathRedirected(true);
        }
    }

    /** A succeeded row whose file is gone. */
    public static boolean isSavedFileInvalid(int status, String savePath, String name) {
        if (status != -3 || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return false;
        }
        return !new File(savePath, name).exists();
    }

    public static boolean isDownloadFileExist(DownloadInfo info) {
        return info != null && !TextUtils.isEmpty(info.getSavePath()) && !TextUtils.isEmpty(info.getName())
                && new File(info.getSavePath(), info.getName()).exists();
    }

    /** DownloadInfo.checkMd5Status: 0 nothing to check and 1 matching are valid. */
    public static boolean isMd5Valid(int status) {
        return status == 0 || status == 1;
    }

    public static String md5Hex(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Stored chunks in index order, each index once; null if none remain. */
    public static List<DownloadChunk> normalizeChunks(List<DownloadChunk> chunks) {
        if (chunks == null || chunks.isEmpty()) {
            return null;
        }
        SparseArray<DownloadChunk> byIndex = new SparseArray<>();
        for (DownloadChunk chunk : chunks) {
            if (chunk != null && chunk.getHostIndex() < 0 || chunk != null && chunk.getHostIndex() == chunk.getChunkIndex()) {
                byIndex.put(chunk.getChunkIndex(), chunk);
            }
        }
        List<DownloadChunk> result = new ArrayList<>();
        for (int i = 0; i < byIndex.size(); i++) {
            result.add(byIndex.valueAt(i));
        }
        return result.isEmpty() ? null : result;
    }

    public static <T> HashMap<Integer, T> toHashMap(SparseArray<T> array) {
        HashMap<Integer, T> map = new HashMap<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                map.put(array.keyAt(i), array.valueAt(i));
            }
        }
        return map;
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
