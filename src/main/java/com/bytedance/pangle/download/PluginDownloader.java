/*
 * Downloads a plugin package through the downloader library, verifies it, and hands it to
 * PluginManager for installation, reporting each stage. startDownload builds two callbacks around
 * its arguments. An interceptor decides whether the download is needed, from the installed plugin
 * version and the files already in the download directory. A listener turns start, progress,
 * success and failure into ZeusReporter events and numbered listener events. A saved file must
 * pass both an MD5 comparison and SignatureChecker before it is installed, and a failing file is
 * deleted. Log tags, messages, JSON keys and the file-name format are all rebuilt at run time from
 * the short tables through decode.
 */
package com.bytedance.pangle.download;

import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.helper.PluginDirHelper;
import com.bytedance.pangle.helper.SignatureChecker;
import com.bytedance.pangle.log.LogValueFormatter;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;
import com.bytedance.pangle.report.ZeusReporter;
import com.bytedance.pangle.util.FileMd5Utils;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadInterceptor;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloader {

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile PluginDownloader instance;

    // Encoded string tables, read through decode(...)
    private static short[] ENCODED_STRINGS = {7570, 7577, 7553, 7576, 7578, 7577, 7575, 7570, 7638, 7557, 7555, 7573,
            7573, 7571, 7557, 7557, 7642, 7638, 7548, 7547, 7534, 7549, 7547, 7471, 7526, 7521, 7548, 7547, 7534, 7523,
            7523, 7471, 487, 460, 449, 455, 463, 388, 457, 448, 401, 388, 450, 453, 461, 456, 449, 448, 394, 388, 6480,
            6481, 6477, 6480, 3390, 3330, 3355, 3337, 3335, 3328, 3375, 3340, 3335, 3406, 3328, 3329, 3354, 3406, 3331,
            3343, 3354, 3341, 3334, 3406, 3334, 3329, 3357, 3354, 3375, 3340, 3335, 3381, 786, 879, 802, 811, 890, 788,
            7357, 5337, 5342, 5323, 5342, 5343, 5337, 5365, 5321, 5317, 5326, 5327, 8081, 8077, 8084, 8070, 8072, 8079,
            8126, 8081, 8064, 8066, 8074, 8064, 8070, 8068, 8126, 8079, 8064, 8076, 8068, 2226, 2209, 2230, 2231, 2221,
            2219, 2218, 2203, 2215, 2219, 2208, 2209, 7985, 7968, 7975, 7988, 7969, 7996, 7994, 7995, 17, 13, 23, 10,
            18, 4, 7, 9, 0, 5998, 6003, 6007, 6015, 5993, 5998, 6011, 6007, 5994, 7066, 7077, 7093, 7091, 7151, 7076,
            7087, 7095, 7086, 7084, 7087, 7073, 7076, 6863, 6869, 6902, 6858, 6867, 6849, 6863, 6856, 6882, 6857, 6865,
            6856, 6858, 6857, 6855, 6850, 6851, 6850, 6790, 6848, 6855, 6863, 6858, 6851, 6850, 6792, 8757, 8741, 7925,
            7905, 7904, 7931, 6467, 6421, 6457, 6467, 6421, 6457, 6467, 6421, 6472, 6412, 6407, 6420, 8940, 8936, 8940,
            8932, 8926, 8949, 8952, 8945, 8932, 8926, 8945, 8941, 8948, 8934, 8936, 8943};

    private static short[] LISTENER_STRINGS = {29946, 29937, 29929, 29936, 29938, 29937, 29951, 29946, 29886, 29937,
            29936, 29912, 29951, 29943, 29938, 29947, 29946, 29886, 29860, 29886, 29183, 29157, 29183, 25314, 25309,
            25293, 25291, 25239, 25308, 25303, 25295, 25302, 25300, 25303, 25305, 25308, 20315, 20304, 20296, 20305,
            20307, 20304, 20318, 20315, 20255, 20313, 20318, 20310, 20307, 20314, 20315, 20243, -2975, -27971, -27978,
            -27986, -27977, -27979, -27978, -27976, -27971, -27911, -27990, -27987, -27976, -27989, -27987, -27911,
            -27933, -27911, -31417, -31395, -31417, -29050, -28999, -29015, -29009, -28941, -29000, -29005, -29013,
            -29006, -29008, -29005, -28995, -29000, -28936, -28929, -28950, -28935, -28929, -29013, -28945, -28956,
            -28932, -28955, -28953, -28956, -28950, -28945, -29013, -30494, -30487, -30479, -30488, -30486, -30487,
            -30489, -30494, -30554, -30487, -30488, -30507, -30477, -30491, -30491, -30493, -30475, -30475, -30493,
            -30494, -30554, -30532, -30554, -27477, -27471, -27477, -29685, -29644, -29660, -29662, -29570, -29643,
            -29634, -29658, -29633, -29635, -29634, -29648, -29643};

    private static short[] INTERCEPTOR_STRINGS = {-6561, -6572, -6580, -6571, -6569, -6572, -6566, -6561, -6629, -6574,
            -6571, -6577, -6562, -6583, -6568, -6562, -6581, -6577, -6629, -6655, -6629, -4303, -4309, -4303, -10695,
            -10746, -10730, -10736, -10676, -10745, -10740, -10732, -10739, -10737, -10740, -10750, -10745, -10743,
            -10726, -10743, -10750, -10728, -10733, -10747, -10750, -10728, -10743, -10722, -10737, -10743, -10724,
            -10728, -10733, -10739, -10752, -10722, -10743, -10739, -10744, -10731, -10733, -10747, -10750, -10721,
            -10728, -10739, -10752, -10752, -7625, -7644, -7625, -7620, -7642, -7635, -7621, -7620, -7642, -7625,
            -7648, -7631, -7625, -7646, -7642, -7635, -7626, -7619, -7643, -7620, -7618, -7619, -7629, -7626, -7635,
            -7628, -7621, -7618, -7625, -7635, -7625, -7638, -7621, -7647, -7642, -7647};

    /**
     * Builds a string of length end - start by XOR-ing each entry in table[start, end) with key,
     * one entry per char, so start == end gives an empty string. Each call site pairs its own
     * range with its own key, and a range used with a different key yields a different text.
     */
    private static String decode(short[] table, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (table[start + i] ^ key);
        }
        return new String(chars);
    }

    private PluginDownloader() {
    }

    public static PluginDownloader getInstance() {
        if (instance == null) {
            synchronized (PluginDownloader.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from each creating an instance.
                if (instance == null) {
                    instance = new PluginDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns as soon as the download request is handed to the library; everything else happens
     * later in the two callbacks. Only preLoadType 0 or 1 leads to installation, and it also
     * selects the prefix of the saved file name. The listener may be null, and every use of it is
     * guarded.
     */
    public final void startDownload(@NonNull String pluginDownloadUrl, @NonNull final String pluginName, final int pluginVersion, @NonNull final String md5, boolean wifiOnly, @NonNull List<String> backupUrls, int preLoadType, @Nullable final ZeusPluginListener listener) {
        AbsDownloadListener downloadListener = new AbsDownloadListener() {
            // Always true, so the install step in onSuccessed runs whenever preLoadType allows it.
            private final boolean installAfterDownload = true;

            @Override
            public final void onStart(DownloadInfo info) {
                ZeusLogger.d(decode(LISTENER_STRINGS, 73, 86, -28964), decode(LISTENER_STRINGS, 53, 70, -27943) + pluginName + decode(LISTENER_STRINGS, 70, 73, -31385) + pluginVersion);
                // -1 is passed for the size slot because no download time exists yet.
                reportDownloadEvent(ZeusReporter.EVENT_DOWNLOAD_START, ZeusReporter.DownloadStatus.START, pluginName, pluginVersion, -1L, null);
                if (listener != null) {
                    listener.onEvent(10, decode(LISTENER_STRINGS, 86, 101, -29045) + pluginName);
                }
            }

            @Override
            public final void onProgress(DownloadInfo info) {
                if (listener != null) {
                    // Float division, so 512 of 1024 bytes sends "0.5" followed by a short suffix;
                    // a total of zero gives NaN or infinity rather than an exception.
                    listener.onEvent(11, (info.getCurBytes() * 1.0f / info.getTotalBytes()) + decode(LISTENER_STRINGS, 52, 53, -3004));
                }
            }

            @Override
            public final void onSuccessed(DownloadInfo info) {
                // A null info ends the callback with no report and no listener event.
                if (info == null) return;
                ZeusLogger.d(decode(LISTENER_STRINGS, 127, 140, -29615), decode(LISTENER_STRINGS, 101, 124, -30586) + pluginName + decode(LISTENER_STRINGS, 124, 127, -27509) + pluginVersion);
                File file = new File(info.getSavePath(), info.getName());
                String downloadedMd5 = FileMd5Utils.getMd5(file);
                // A null or empty digest counts as a mismatch; otherwise the comparison is an
                // exact, case-sensitive string match against the expected md5.
                boolean md5Matched = !TextUtils.isEmpty(downloadedMd5) && downloadedMd5.equals(md5);
                // The signature is checked even when the MD5 already failed, so the error branch
                // below can tell the two failures apart.
                boolean signatureMatched = SignatureChecker.check(file);
                if (md5Matched && signatureMatched) {
                    reportDownloadEvent(ZeusReporter.EVENT_DOWNLOAD_FINISH, ZeusReporter.DownloadStatus.SUCCESS, pluginName, pluginVersion, info.getDownloadTime(), null);
                    // For any other preLoadType the success is reported, but the file stays in the
                    // download directory without being installed.
                    if (preLoadType == 0 || preLoadType == 1) {
                        if (listener != null) {
                            listener.onEvent(12, decode(ENCODED_STRINGS, 0, 18, 7670) + pluginName);
                        }
                        if (installAfterDownload) {
                            if (listener != null) {
                                listener.onEvent(20, decode(ENCODED_STRINGS, 18, 32, 7439) + pluginName);
                            }
                            // Installation runs asynchronously and receives the same listener, so
                            // later install events reach the same caller.
                            PluginManager.getInstance().asyncInstall(file, listener);
                        }
                    }
                } else {
                    String errMsg;
                    int errCode;
                    // The MD5 error is chosen only when the signature passed; if both checks fail,
                    // the signature error is reported.
                    if (signatureMatched) {
                        errMsg = decode(ENCODED_STRINGS, 32, 50, 420) + downloadedMd5 + decode(ENCODED_STRINGS, 50, 54, 6512) + md5;
                        errCode = ZeusReporter.DownloadStatus.MD5_ERROR;
                    } else {
                        String signature = SignatureChecker.getSignature();
                        errMsg = decode(ENCODED_STRINGS, 54, 82, 3438) + signature + decode(ENCODED_STRINGS, 82, 88, 847) + md5 + decode(ENCODED_STRINGS, 88, 89, 7392);
                        errCode = ZeusReporter.DownloadStatus.SIGNATURE_ERROR;
                    }
                    RuntimeException exception = new RuntimeException(errMsg);
                    reportDownloadEvent(ZeusReporter.EVENT_DOWNLOAD_FINISH, errCode, pluginName, pluginVersion, info.getDownloadTime(), exception);
                    // The file is deleted only after the report, and the boolean result of delete
                    // is ignored.
                    file.delete();

                    if (listener != null) {
                        listener.onEvent(13, errMsg);
                    }
                }
            }

            @Override
            public final void onFailed(DownloadInfo info, BaseException e) {
                ZeusLogger.e(decode(LISTENER_STRINGS, 23, 36, 25272), decode(LISTENER_STRINGS, 0, 20, 29854) + pluginName + decode(LISTENER_STRINGS, 20, 23, 29151) + pluginVersion, e);
                // With an exception the code becomes FAILED - 1000 + 100 + errorCode, so an error
                // code of 5 gives FAILED - 895; without one it stays FAILED.
                int errCode = ZeusReporter.DownloadStatus.FAILED;
                if (e != null) {
                    errCode -= 1000;
                    errCode += 100 + e.getErrorCode();
                }
                reportDownloadEvent(ZeusReporter.EVENT_DOWNLOAD_FINISH, errCode, pluginName, pluginVersion, -1L, e);

                if (listener != null) {
                    // A null exception adds an empty suffix instead of an error message.
                    listener.onEvent(13, decode(LISTENER_STRINGS, 36, 52, 20287) + (e != null ? e.getErrorMessage() : ""));
                }
            }
        };

        IDownloadInterceptor downloadInterceptor = new IDownloadInterceptor() {
            @Override
            public final boolean intercepte() {
                int currentVersion = 0;

                // version of the plugin that is currently known, 0 if none
                Plugin plugin = Zeus.getPlugin(pluginName);
                // With no loaded plugin of this name, the current version stays 0, so any positive
                // requested version counts as newer.
                if (plugin != null) {
                    currentVersion = plugin.getVersion();
                }

                // if there is a newer version available, do not intercept
                if (pluginVersion > currentVersion) {
                    // Example: installed version 3 and requested version 4 with no matching file
                    // on disk returns false and lets the download go on. Requested 3, or 4 already
                    // on disk, falls through to return true.
                    if (!hasDownloadedVersion(pluginName, pluginVersion)) {
                        return false;
                    }
                }

                ZeusLogger.i(decode(INTERCEPTOR_STRINGS, 24, 37, -10653), decode(INTERCEPTOR_STRINGS, 0, 21, -6597) + pluginName + decode(INTERCEPTOR_STRINGS, 21, 24, -4335) + pluginVersion);
                if (listener != null) {
                    // The two messages separate a requested version that is not newer from a newer
                    // version that is already downloaded.
                    if (pluginVersion <= currentVersion) {
                        listener.onEvent(13, decode(INTERCEPTOR_STRINGS, 37, 68, -10676));
                    } else {
                        listener.onEvent(13, decode(INTERCEPTOR_STRINGS, 68, 104, -7566));
                    }
                }
                // True is returned in exactly the cases that are logged and sent to the listener
                // as event 13.
                return true;
            }
        };

        // start downloading
        Downloader.with(Zeus.getAppApplication()).url(pluginDownloadUrl)
                .name(String.format(decode(ENCODED_STRINGS, 202, 214, 6502), (preLoadType == 1 ? decode(ENCODED_STRINGS, 196, 198, 8774) : preLoadType == 0 ? decode(ENCODED_STRINGS, 198, 202, 7828) : ""), pluginName, md5))
                .onlyWifi(wifiOnly)
                .savePath(PluginDirHelper.getDownloadDir())
                .retryCount(5)
                .mimeType(decode(ENCODED_STRINGS, 214, 230, 8833))
                .backUpUrls(backupUrls)
                .subThreadListener(downloadListener)
                .interceptor(downloadInterceptor)
                .download();
    }

    /**
     * Splits one event into three JSON objects, category, metric and log, each value passed
     * through LogValueFormatter. Callers pass the download time or -1 as pluginSize.
     */
    private static void reportDownloadEvent(String event, int status, String pluginPackage, int pluginVersionCode, long pluginSize, Throwable throwable) {
        JSONObject categoryJsonObject = new JSONObject();
        JSONObject metricJsonObject = new JSONObject();
        JSONObject logJsonObject = new JSONObject();
        try {
            categoryJsonObject.putOpt(decode(ENCODED_STRINGS, 89, 100, 5290), LogValueFormatter.format(status));
            categoryJsonObject.putOpt(decode(ENCODED_STRINGS, 100, 119, 8161), LogValueFormatter.format(pluginPackage));
            categoryJsonObject.putOpt(decode(ENCODED_STRINGS, 119, 131, 2244), LogValueFormatter.format(pluginVersionCode));

            metricJsonObject.putOpt(decode(ENCODED_STRINGS, 131, 139, 8021), LogValueFormatter.format(pluginSize));
            logJsonObject.putOpt(decode(ENCODED_STRINGS, 139, 148, 101), LogValueFormatter.format(throwable));
            logJsonObject.putOpt(decode(ENCODED_STRINGS, 148, 157, 5914), LogValueFormatter.format(System.currentTimeMillis()));
        } catch (JSONException e) {
            // A JSONException skips the remaining keys, but the partly filled objects are still
            // reported below.
            e.printStackTrace();
        }

        ZeusReporter.getInstance().report(event, categoryJsonObject, metricJsonObject, logJsonObject);
    }

    /**
     * check the download directory for a file of the given plugin whose package version equals the given one
     */
    private static boolean hasDownloadedVersion(@NonNull String pluginPackage, int pluginVersion) {
        try {
            File file = new File(PluginDirHelper.getDownloadDir());
            File[] files = file.listFiles();

            // If listFiles returns null, the loop throws, the catch below logs the error, and the
            // method returns false.
            for (File f : files) {
                // The name test is only a cheap filter; parsing the archive then confirms the
                // exact package name and version code.
                if (f.getName().contains(pluginPackage)) {
                    PackageInfo info = Zeus.getAppApplication().getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), 0);
                    if (info != null && TextUtils.equals(info.packageName, pluginPackage) && info.versionCode == pluginVersion) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ZeusLogger.e(decode(ENCODED_STRINGS, 157, 170, 7104), decode(ENCODED_STRINGS, 170, 196, 6822), e);
        }
        return false;
    }
}
