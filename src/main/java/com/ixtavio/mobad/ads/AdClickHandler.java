/*
 * Routes an ad click to one action chosen by the ad's click type: opening a deep link, handing
 * install or launch work to the delegate, or resolving a deep link with a download fallback.
 * Outcomes go back through ActionListener codes. handleClick is the entry point; it swaps a null
 * listener for a no-op one, so the private paths can call it without checks. Most paths fall back
 * to downloadApk when targetUrl is set, which either opens a web page or starts a signed download
 * through DownloadManager. The singleton's delegate, set by setDelegate before any click, is
 * shared with DownloadManager.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.crypt.DigestTool;
import com.ixtavio.cmn.an.crypt.EncodeTool;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.ads.model.ActionType;
import com.ixtavio.mobad.ads.model.AdInfo;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.service.identity.OpenIdManager;

/**
 * 广告点击处理器，根据点击结果类型分发处理
 */
public class AdClickHandler {
    /**
     * volatile makes sure the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private volatile static AdClickHandler instance;

    /**
     * The one-argument overload reports that a path succeeded. The two-argument overload reports a
     * failure on that path, and handleClick uses msgCode 0 for a bad argument or an unknown click
     * type.
     */
    public interface ActionListener{
        void onResult(int msgCode);//1-应用处理,2-打开网页,3-下载,4-拉起已安装应用,5-DeepLink,6-下载并拉起
        void onResult(int msgCode, int errorCode);//-1-缺少参数,-2-执行失败,或下载并拉起返回的错误码
    }

    private AdClickHandler(){}

    /**
     * Set once through setDelegate. Every launch, deep-link, page and download action that goes
     * through it assumes it was set before handleClick runs.
     */
    private AdActionHandler delegate;

    /**
     * 获取单例
     */
    public static AdClickHandler getInstance() {
        if (instance == null) {
            synchronized (AdClickHandler.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance while this one waited.
                if(instance == null) {
                    instance = new AdClickHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Cuts the path at the last separator that lastIndexOfSeparator finds and returns a prefix one
     * character shorter than that index. For a separator at index 10 it returns characters 0 to 8.
     * With no separator, or an empty path, the input comes back unchanged. With a separator at
     * index 0, substring throws, the error is logged, and the original path is returned.
     */
    private static String getUpperPath(String filePath) {
        String upperPath = filePath;
        String tag = decode(0, 8, 7182);
        try {
            int indexOfSplit = lastIndexOfSeparator(filePath);
            if (-1 != indexOfSplit) {
                upperPath = filePath.substring(0, indexOfSplit - 1);
            }
        } catch (Exception e) {
            LogTool.w(tag, "", e);
        }
        LogTool.v(tag, decode(8, 15, 9592) + upperPath);
        return upperPath;
    }

    /**
     * Opens info.deepLinkUrl through a view-style intent and reports code 5. If the link is empty
     * or cannot be started, it falls back to downloadApk when targetUrl is set. Otherwise it
     * reports -1 for a missing link or -2 for a failed start.
     */
    private void openDeepLinkActivity(final Context context, final String savePath, final AdInfo info, final DialogInterface.OnDismissListener listener,
                                      final AdViewManager.AdViewListener adViewListener,
                                      final ActionListener actionListener) {
        final String TAG = decode(15, 23, 7687);
        if (TextUtils.isEmpty(info.deepLinkUrl)) {
            if (!TextUtils.isEmpty(info.targetUrl)) {  //如果deeplink为空，则fallback到download
                downloadApk(context, savePath, info, listener, adViewListener, actionListener);
            } else if (actionListener != null) {
                actionListener.onResult(5, -1);
            }
            return;
        }
        boolean result = false;
        try {
            Intent intent = new Intent(decode(23, 49, 7171), Uri.parse(info.deepLinkUrl));
            intent.addCategory(decode(49, 82, 8025));
            // Clearing the component leaves the target to be chosen by intent resolution.
            intent.setComponent(null);
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity runs only when some activity can resolve the intent, so an unhandled
            // link leaves result false and takes the fallback path.
            if (PackageUtils.canResolveIntent(context, intent)){
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        LogTool.v(TAG, decode(82, 94, 6193) + result);

        if (result) {
            if (actionListener != null) {
                actionListener.onResult(5);
            }
        } else if (!TextUtils.isEmpty(info.targetUrl)) {
            downloadApk(context, savePath, info, listener, adViewListener, actionListener);
        } else {
            if (actionListener != null) {
                actionListener.onResult(5, -2);
            }
        }
    }

    /**
     * Hands the download to DownloadManager and reports code 3 right away. The code reports that
     * the download was requested, not that it finished.
     */
    private void startDownload(Context context, String savePath, String url, String downloadId, boolean installAfterDownload,
                               DialogInterface.OnDismissListener listener, AdViewManager.AdViewListener adViewListener, ActionListener actionListener) {
        DownloadManager.getInstance().download(context, savePath, url, downloadId, installAfterDownload, listener, adViewListener);
        StringBuilder sb = new StringBuilder();
        sb.append(decode(94, 127, 1936)).append(installAfterDownload);
        sb.append(decode(127, 137, 6550)).append(savePath);
        sb.append(decode(137, 142, 3440)).append(url);
        LogTool.d(decode(142, 150, 5268), sb.toString());
        if(actionListener != null) {
            actionListener.onResult(3);
        }
    }

    /**
     * Returns -1 for a null or empty path or when the separator is absent. An exception is logged
     * and also gives -1.
     */
    private static int lastIndexOfSeparator(String filePath) {
        String tag = decode(150, 158, 8529);
        int indexOfSeparator = -1;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                indexOfSeparator = filePath.lastIndexOf(decode(158, 175, 6050));
            }
        } catch (Exception e) {
            LogTool.w(tag, "", e);
        }
        LogTool.v(tag, decode(175, 195, 3257) + indexOfSeparator);
        return indexOfSeparator;
    }

    /**
     * Used for the app click type. An installed package is opened by deep link or launched
     * directly. Otherwise the delegate tries a launch with parameters or an app download. If the
     * delegate declines, or neither branch applies, the code falls back to downloadApk, and with
     * no targetUrl it reports (1, -2).
     */
    private void handleApk(Context context, AdInfo info, String fileSavePath,
                           DialogInterface.OnDismissListener dismissListener, AdViewManager.AdViewListener adViewListener, ActionListener actionListener) {
        // 目标应用已安装：有DeepLink则拉起DeepLink页面，否则直接拉起应用
        if (!TextUtils.isEmpty(info.packageName) && PackageUtils.isAppInstalled(context, info.packageName)) {
            if (!TextUtils.isEmpty(info.deepLinkUrl)) {
                openDeepLinkActivity(context, fileSavePath, info, dismissListener, adViewListener, actionListener);
            } else {
                launchInstalledApp(context, info.packageName, actionListener);
            }
            return;
        }
        boolean isInstaller = false;
        Integer launchMode = info.launchMode;
        // String.valueOf turns a null launchMode into the text "null" instead of throwing, so a
        // null mode moves on to the download branch.
        if (decode(195, 196, 8246).equals(String.valueOf(launchMode))) {
            if (!TextUtils.isEmpty(info.launchParam)) {
                isInstaller = delegate.launchWithParam(context, info.launchParam);
            }
        } else if (!TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.appParam) && info.downloadConfig != null) {
            // This branch needs packageName, appParam and downloadConfig all present; otherwise
            // isInstaller stays false.
            isInstaller = delegate.downloadFile(context, info.packageName, fileSavePath, info.appExtra, info.appParam, info.downloadConfig.value, info.downloadConfig.id);
        }

        if (!isInstaller) {
            if(!TextUtils.isEmpty(info.targetUrl)) {
                downloadApk(context, fileSavePath, info, dismissListener, adViewListener, actionListener);
            } else {
                actionListener.onResult(1, -2);
            }
        } else {
            actionListener.onResult(1);
        }
    }

    /**
     * Used for the download-and-open click type. When deepLinkData and both deepLinkConfig fields
     * are present, the delegate resolves the link asynchronously and reports code 6 on success.
     * Without that data it downloads if targetUrl is set, or reports (6, -1).
     */
    private void downloadAndTryOpen(final Context context, final String savePath, final AdInfo info, final DialogInterface.OnDismissListener listener, final AdViewManager.AdViewListener adViewListener,
                                    final ActionListener actionListener) {
        if(!TextUtils.isEmpty(info.deepLinkData) && info.deepLinkConfig != null && !TextUtils.isEmpty(info.deepLinkConfig.id) && !TextUtils.isEmpty(info.deepLinkConfig.value)) {
            LogTool.v(decode(196, 204, 601), decode(204, 219, 982));
            delegate.resolveDeepLink(context, info.deepLinkConfig.id, info.deepLinkConfig.value, info.deepLinkData, new AdActionHandler.Callback() {
                @Override
                public void onSuccess() {
                    actionListener.onResult(6);
                }
                @Override
                public void onError(int errorCode, String msg) {
                    // With no targetUrl the delegate's own error code is passed through, so
                    // callers can get codes other than -1 and -2 here.
                    if(TextUtils.isEmpty(info.targetUrl)) {
                        actionListener.onResult(6, errorCode);
                    } else {
                        // The fallback download is posted to the main looper of the context, so it
                        // runs on the main thread whatever thread delivered the error.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                downloadApk(context, savePath, info, listener, adViewListener, actionListener);
                            }
                        });
                    }
                }
            }, info.appParam);
            return;
        }
        if(TextUtils.isEmpty(info.targetUrl)) {
            actionListener.onResult(6, -1);
        } else {
            downloadApk(context, savePath, info, listener, adViewListener, actionListener);
        }
    }

    /**
     * Reports 4 when the delegate launches the package, and (4, -2) when it returns false.
     */
    private void launchInstalledApp(Context context, String packageName, ActionListener actionListener) {
        boolean result = delegate.launchPackage(context, packageName);
        String msg = decode(219, 231, 8370) + result;
        LogTool.d(decode(231, 239, 6974), msg);
        if (result) {
            actionListener.onResult(4);
        } else {
            actionListener.onResult(4, -2);
        }
    }

    /**
     * The table behind decode. Each string occupies a slice between a start and an end index.
     */
    private static short[] encoded = {7271, 7264, 7290, 7275, 7292, 7279, 7277, 7290, 9482, 9501, 9483, 9485, 9492, 9484, 9541, 7790, 7785, 7795, 7778, 7797, 7782, 7780, 7795, 7266, 7277, 7271, 7281, 7276, 7274, 7271, 7213, 7274, 7277, 7287, 7270, 7277, 7287, 7213, 7266, 7264, 7287, 7274, 7276, 7277, 7213, 7253, 7242, 7238, 7252, 7992, 7991, 7997, 7979, 7990, 7984, 7997, 8055, 7984, 7991, 7981, 7996, 7991, 7981, 8055, 7994, 7992, 7981, 7996, 7998, 7990, 7979, 7968, 8055, 7963, 7947, 7958, 7950, 7946, 7960, 7963, 7957, 7964, 6228, 6217, 6228, 6226, 6212, 6213, 6228, 6269, 6232, 6239, 6234, 6155, 2037, 2024, 2037, 2035, 2021, 2020, 2037, 1990, 2041, 2036, 2037, 2047, 1991, 2037, 2034, 1990, 2041, 2037, 2023, 1968, 2041, 2019, 2001, 2021, 2020, 2047, 1984, 2044, 2033, 2025, 1968, 1965, 1968, 6586, 6624, 6655, 6642, 6643, 6649, 6595, 6628, 6650, 6571, 3420, 3333, 3330, 3356, 3405, 5373, 5370, 5344, 5361, 5350, 5365, 5367, 5344, 8504, 8511, 8485, 8500, 8483, 8496, 8498, 8485, 6093, 6098, 6098, 6093, 6141, 6103, 6092, 6091, 6093, 6092, 6141, 6102, 6093, 6089, 6087, 6092, 6047, 3294, 3292, 3277, 3315, 3274, 3306, 3280, 3294, 3287, 3305, 3288, 3275, 3288, 3284, 3312, 3287, 3293, 3292, 3265, 3204, 8196, 560, 567, 557, 572, 555, 568, 570, 557, 947, 942, 947, 949, 931, 930, 947, 927, 952, 933, 930, 951, 952, 930, 1004, 8407, 8394, 8407, 8401, 8391, 8390, 8407, 8442, 8413, 8415, 8407, 8328, 6999, 6992, 6986, 7003, 6988, 7007, 7005, 6986, 3714, 3717, 3743, 3726, 3737, 3722, 3720, 3743, 8599, 8586, 8599, 8593, 8583, 8582, 8599, 8624, 8576, 8605, 8581, 8577, 8599, 8576, 8658, 8582, 8595, 8576, 8597, 8599, 8582, 8615, 8576, 8606, 8655, 8201, 9744, 9729, 9737, 9748, 9780, 9739, 9751, 9773, 9728, 4904, 4911, 4917, 4900, 4915, 4896, 4898, 4917, 4075, 4086, 4075, 4077, 4091, 4090, 4075, 4014, 4070, 4079, 4064, 4074, 4066, 4075, 4463, 9815, 3268, 933, 952, 933, 931, 949, 948, 933, 898, 946, 943, 951, 947, 933, 946, 992, 949, 946, 940, 1021, 916, 915, 905, 920, 911, 924, 926, 905};

    /**
     * Builds a string from the encoded entries in [i, i2), XOR-ing each entry with key i3. For
     * example, decode(0, 8, k) gives an 8-character string from entries 0 to 7.
     */
    private static String decode(int i, int i2, int i3) {
        char[] chars = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            chars[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(chars);
    }


    /**
     * Without targetUrl it reports (3, -1). WEB_PAGE targets are opened by the delegate with code
     * 2. Every other target gets a download id from a digest and is passed to startDownload.
     */
    private void downloadApk(Context context, String savePath, AdInfo info, DialogInterface.OnDismissListener listener, AdViewManager.AdViewListener adViewListener, ActionListener actionListener) {
        if (TextUtils.isEmpty(info.targetUrl)) {
            if (actionListener != null) {
                actionListener.onResult(3, -1);
            }
            return;
        }
        String fileSaveName = savePath;
        String tag = decode(239, 247, 3819);
        if (info.targetType == ActionType.WEB_PAGE) {
            LogTool.d(tag, decode(247, 272, 8690) + info.targetUrl);
            delegate.openPage(context,info.targetUrl);
            actionListener.onResult(2);
            return;
        }
        // The file name is the part of savePath after the last separator. With a separator at
        // index 5 of a 12-character path, the name is characters 6 to 11. With no separator, the
        // whole savePath is used.
        int index = savePath.lastIndexOf(decode(272, 273, 8278));
        if (index >= 0) {
            fileSaveName = savePath.substring(index + 1);
            LogTool.v(tag, decode(273, 282, 9828) + fileSaveName);
        }
        String upperPath = getUpperPath(info.targetUrl);
        String openId = OpenIdManager.getInstance().getCachedUpdateMark();
        String reqId = info.requestId;
        String pkg = info.signExtra;
        // The digest input joins, in order, the cached open id, the encoded upper path of
        // targetUrl, the file name, the request id and signExtra. An empty or null request id or
        // signExtra adds nothing, so the same ad and path always give the same download id.
        String input = openId + EncodeTool.encode(upperPath) + fileSaveName + (TextUtils.isEmpty(reqId) ? "" : reqId) + (TextUtils.isEmpty(pkg) ? "" : pkg);
        String sign = DigestTool.digest(input);
        // The target directory passed on is info.saveDir, not savePath. A null autoInstall counts
        // as false.
        startDownload(context, info.saveDir, info.targetUrl, sign, info.autoInstall == null ? false : info.autoInstall.booleanValue(),
                listener, adViewListener, actionListener);
    }

    /**
     * 点击入口
     * @param cxt 应用上下文
     * @param info 广告的info类
     * @param savePath 广告保存地址
     * @param listener dialog消失监听
     * @param actionListener 结果回调
     */
    public void handleClick(Context cxt, AdInfo info, String savePath,
                            DialogInterface.OnDismissListener listener,
                            AdViewManager.AdViewListener adViewListener, final ActionListener actionListener){
        LogTool.v(decode(282, 290, 4929), decode(290, 304, 3982));
        // A null context or ad info is rejected with (0, -1) before any action runs.
        if(cxt == null || info == null) {
            if(actionListener != null) {
                actionListener.onResult(0, -1);
            }
            return;
        }

        // Every path below calls the listener without a null check, so a no-op listener takes the
        // place of a null one.
        ActionListener cliActionListener = actionListener;
        if(actionListener == null) {
            cliActionListener = new ActionListener() {
                @Override
                public void onResult(int msgCode) {

                }

                @Override
                public void onResult(int msgCode, int errorCode) {

                }
            };
        }

        // A null clickType becomes an empty string, which matches none of the three types and ends
        // in (0, -2).
        String type = info.clickType == null ? "" : info.clickType;
        if (type.equals(decode(306, 307, 3317))) {
            openDeepLinkActivity(cxt, savePath, info, listener, adViewListener, cliActionListener);
        } else if (type.equals(decode(305, 306, 9829))) {
            handleApk(cxt, info, savePath, listener, adViewListener, cliActionListener);
        } else if (type.equals(decode(304, 305, 4444))) {
            downloadAndTryOpen(cxt, savePath, info, listener, adViewListener, cliActionListener);
        } else {
            cliActionListener.onResult(0, -2);
        }
    }

    /**
     * Opens url through the delegate, whatever the ad data holds, and reports code 2 as soon as
     * the call returns.
     */
    public void handleOpenPage(final Context context, final String url, final ActionListener actionListener) {
        delegate.openPage(context, url);
        LogTool.d(decode(326, 334, 1021), decode(307, 326, 960) + url);

        if(actionListener != null) {
            actionListener.onResult(2);
        }
    }

    /**
     * Only the first non-null delegate is kept; later calls return early. A null passed first
     * leaves the field open for a later call.
     */
    public void setDelegate(AdActionHandler delegate) {
        if(this.delegate != null) {
            return;
        }
        this.delegate = delegate;
        // DownloadManager receives the same delegate, so downloads and the other actions go
        // through one handler.
        DownloadManager.getInstance().setHandler(this.delegate);
    }
}
