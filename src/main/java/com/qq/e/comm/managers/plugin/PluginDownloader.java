/*
 * Downloads a plugin from a URL, streams it to a staging file while hashing it, and installs it
 * only when the hash matches the expected md5. fetchPlugin reads a version number out of the URL,
 * refuses versions below 1280 and otherwise submits a high-priority GET with a DownloadCallback
 * bound to that md5 and version. On a match the callback writes an info file holding the version
 * and md5, renames the staged pair to the plugin file locations from PluginPaths and notifies the
 * manager behind the listener. Failures go through reportError.
 */
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.IntegrityVerifier;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.comm.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginDownloader {
    private static final short[] STRINGS = {11792, 11796, 11854, 11858, 11851, 11865, 11863, 11856, 11874, 11792,
            11866, 11867, 11846, 11795, 11798, 11874, 11866, 11797, 11799, 11874, 11792, 11860, 11871, 11852, 11792,
            11796, 9683, 58, 59, 57, 60, 59, 48, 117, 37, 57, 32, 50, 60, 59, 117, 35, 48, 39, 38, 60, 58, 59, 117, 60,
            38, 117, 38, 56, 52, 57, 57, 48, 39, 117, 33, 61, 52, 59, 117, 52, 38, 38, 48, 33, 117, 37, 57, 32, 50, 60,
            59, 117, 35, 48, 39, 38, 60, 58, 59, 5189, 4826, 4752, 4763, 4739, 4762, 4760, 4763, 4757, 4752, 4820,
            4755, 4765, 4738, 4753, 4820, 4737, 4740, 2779, 2758, 2754, 2762, 2780, 2779, 2766, 2783, 2768, 2765,
            2762, 2761, 2752, 2781, 2762, 2768, 2752, 2776, 2753, 2768, 2783, 2755, 2778, 2760, 2758, 2753, 2741};

    private static final short[] CALLBACK_STRINGS = {27282, 27094, 28596, 17040, 23964, 32726, 21348, 21086, 1756,
            1749, 1700, 27163, 26975, 28477, 16921, 23829, 32607, 21485, 21207, 12453, 12418, 12426, 12431, 12483,
            12439, 12428, 12483, 12438, 12435, 12423, 12418, 12439, 12422, 12483, 12435, 12431, 12438, 12420, 12426,
            12429, 12483, 12436, 12427, 12426, 12431, 12422, 12483, 12437, 12422, 12433, 12426, 12421, 12442, 12426,
            12429, 12420, 12495, 12432, 12426, 12420, 12510, 12486, 12432, 12495, 12430, 12423, 12502, 12510, 12486,
            12432, 13792, 13736, 13746, 13756, 13798, 11894, 11883, 11887, 11879, 11889, 11894, 11875, 11887, 11890,
            11901, 11875, 11876, 11894, 11879, 11888, 11901, 11878, 11885, 11893, 11884, 11890, 11886, 11895, 11877,
            11883, 11884, 11800, 8720, 8720, 8720, 8720, 8720, 14595, 14597, 14607, 14642, 14633, 14639, 14650,
            14654, 14627, 14629, 14628, 14698, 14621, 14626, 14627, 14630, 14639, 14698, 14623, 14650, 14638, 14635,
            14654, 14639, 14698, 14618, 14630, 14655, 14637, 14627, 14628, 8612, 8600, 8577, 8595, 8605, 8602, 8609,
            8580, 8592, 8597, 8576, 8593, 8615, 8577, 8599, 8599, 8654, 13206, 13229, 13224, 13229, 13228, 13236,
            13229, 13190, 13243, 13216, 13222, 13235, 13239, 13226, 13228, 13229, 13283, 13204, 13227, 13226, 13231,
            13222, 13283, 13206, 13235, 13223, 13218, 13239, 13222, 13283, 13203, 13231, 13238, 13220, 13226, 13229,
            4819, 4856, 4832, 4857, 4827, 4856, 4854, 4851, 4791, 4807, 4859, 4834, 4848, 4862, 4857, 4791, 4829,
            4854, 4837, 4791, 4804, 4835, 4854, 4835, 4834, 4836, 4791, 4850, 4837, 4837, 4856, 4837, 4795, 4837,
            4850, 4836, 4839, 4856, 4857, 4836, 4850, 4791, 4836, 4835, 4854, 4835, 4834, 4836, 4791, 4852, 4856,
            4851, 4850, 4778};

    /**
     * Compiled once; fetchPlugin requires the whole URL to match it and takes capture group 1 as
     * the version.
     */
    private static final Pattern urlPattern = Pattern.compile(decode(STRINGS, 0, 26, 11838));

    /**
     * Application context, so the downloader does not keep the caller's Activity or Service alive;
     * used for every PluginPaths lookup.
     */
    private final Context appContext;
    private Executor executor;
    /**
     * Must be a PM.PluginCallbackImpl when set, because the callback casts it to reach its
     * manager; while null, errors are not reported and no completion notice is sent.
     */
    private PluginCallback listener;

    // Strings are stored XOR-masked; rebuilds table[start, end) with the given key.
    private static String decode(short[] table, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (table[start + i] ^ key);
        }
        return new String(chars);
    }

    public PluginDownloader(Context context, Executor executor) {
        this.appContext = context.getApplicationContext();
        this.executor = executor;
    }

    public void setListener(PluginCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns silently when either argument is empty; md5 and version are captured in a new
     * callback per request, so separate fetches do not share them.
     */
    public void fetchPlugin(String pluginMd5, String pluginUrl) {
        // check arguments
        if (StringUtil.isEmpty(pluginMd5) || StringUtil.isEmpty(pluginUrl)) {
            return;
        }

        boolean approved = true;
        Matcher m = urlPattern.matcher(pluginUrl);
        // A URL that does not fully match falls back to a fixed default string, which is then
        // parsed just like a captured version.
        String version = (m.matches() ? m.group(1) : decode(STRINGS, 26, 27, 9699));
        int ver = StringUtil.parseInteger(version, 0);

        // Example: a captured version of 1279 is logged and dropped with no request sent, while
        // 1280 or higher proceeds.
        if (ver < 1280) {
            approved = false;
            GDTLogger.i(decode(STRINGS, 27, 85, 85) + ver + decode(STRINGS, 85, 86, 5225) + 1280
                    + decode(STRINGS, 86, 103, 4852));
        }

        if (approved) {
            // Start timestamp, paired with the nanoTime logged in the callback's finally block.
            GDTLogger.d(decode(STRINGS, 103, 130, 2703) + System.nanoTime());
            Request request = new PlainRequest(pluginUrl, Request.Method.GET, null);
            // The executor is handed to the network client together with the callback; the result
            // arrives later through onResponse or onException.
            NetworkClientImpl.getInstance().submit(request, NetworkClient.Priority.High, new DownloadCallback(pluginMd5, ver), executor);
        }
    }

    /**
     * Per-request callback that checks and installs one download against the md5 and version given
     * to fetchPlugin.
     */
    private class DownloadCallback implements NetworkCallBack {
        private final String pluginMd5;
        private final int version;

        public DownloadCallback(String pluginMd5, int version) {
            this.pluginMd5 = pluginMd5;
            this.version = version;
        }

        /**
         * Single pass: each chunk read from the response is fed to the digest and written to
         * dstFile, so the returned hex hash describes exactly the bytes on disk. Returns null if
         * reading, writing or getting the digest fails; both streams are closed in every case.
         */
        private String saveAndHash(Response response, File dstFile) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                MessageDigest digest = MessageDigest.getInstance(decode(CALLBACK_STRINGS, 8, 11, 1681));
                is = response.getStreamContent();
                fos = new FileOutputStream(dstFile);
                byte[] buffer = new byte[1024];
                int len;
                // Reading stops once read returns 0 or -1.
                while ((len = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                    fos.write(buffer, 0, len);
                }
                return Md5Util.byteArrayToHexString(digest.digest());
            } catch (IOException e) {
                GDTLogger.e(decode(CALLBACK_STRINGS, 0, 8, 3174), e);
            } catch (NoSuchAlgorithmException e) {
                GDTLogger.e(decode(CALLBACK_STRINGS, 0, 8, 3174), e);
            } finally {
                FileUtil.tryClose(is);
                FileUtil.tryClose(fos);
            }
            return null;
        }


        /**
         * The manager is told first, then the error is reported through a new Exception carrying
         * the same message.
         */
        private void reportError(String err) {
            if (listener != null) {
                ((PM.PluginCallbackImpl) listener).manager.onDownloadError();
                PluginErrorReporter.report(new Exception(err), err);
            }
        }

        @Override
        public void onException(Exception e) {
            GDTLogger.w(decode(CALLBACK_STRINGS, 11, 19, 3311), e);
            reportError(e.getMessage());
        }

        @Override
        public void onResponse(Request request, Response response) {
            // Any status other than 200 is reported with the code appended, and nothing is written
            // to disk.
            if (response.getStatusCode() != 200) {
                String errMsg = decode(CALLBACK_STRINGS, 191, 245, 4759);
                GDTLogger.d(errMsg + response.getStatusCode());
                reportError(errMsg + response.getStatusCode());
                return;
            }

            try {
                File file = PluginPaths.getDownloadFile(appContext);
                File infoFile = PluginPaths.getDownloadInfoFile(appContext);
                // The download goes into the staging file; the installed plugin file is touched
                // only after the hash check.
                String hash = saveAndHash(response, file);
                if (IntegrityVerifier.getInstance().verify(pluginMd5, hash)) {
                    // Version before md5, the same field order PluginCacheEntry parses.
                    String info = version + decode(CALLBACK_STRINGS, 102, 107, 8755) + pluginMd5;
                    boolean ok = true;
                    try {
                        StringUtil.writeTo(info, infoFile);
                    } catch (IOException e) {
                        GDTLogger.d(decode(CALLBACK_STRINGS, 107, 138, 14666));
                        ok = false;
                    }

                    // Short-circuit order: nothing is renamed if writing the info file failed, and
                    // the info file is renamed only after the plugin file was.
                    ok = ok && FileUtil.renameTo(file, PluginPaths.getPluginFile(appContext))
                            && FileUtil.renameTo(infoFile, PluginPaths.getPluginInfoFile(appContext));
                    GDTLogger.d(decode(CALLBACK_STRINGS, 138, 155, 8692) + ok);

                    if (listener != null) {
                        PM.onDownloadComplete(((PM.PluginCallbackImpl) listener).manager);
                    }
                } else {
                    // On a hash mismatch the staged file is deleted and both the expected and the
                    // computed hash go into the message.
                    file.delete();
                    GDTLogger.d(String.format(decode(CALLBACK_STRINGS, 19, 70, 12515), pluginMd5, hash));
                    reportError(String.format(decode(CALLBACK_STRINGS, 19, 70, 12515), pluginMd5, hash));
                }
            } catch (Throwable t) {
                GDTLogger.d(decode(CALLBACK_STRINGS, 155, 191, 13251));
                reportError(t.getMessage());
            } finally {
                // Runs on every path after a 200 status, logging the end timestamp and the md5.
                GDTLogger.d(decode(CALLBACK_STRINGS, 75, 102, 11810) + System.nanoTime()
                        + decode(CALLBACK_STRINGS, 70, 75, 13787) + pluginMd5);
            }
        }

    }

}
