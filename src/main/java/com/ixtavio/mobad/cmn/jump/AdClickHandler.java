/*
 * Turns a click on an ad into one concrete outcome: opening a landing page in a web view or
 * browser, launching an installed app by package name or deep link, starting a direct, flagged,
 * pre- or market download, or running a launch action. A click enters through handleClickInternal,
 * which may first wait for the ConfirmListenerHolder's answer. It then goes to handleAction, which
 * builds an AdReportTracker from the first material's click URLs. Next, routeByAction picks the
 * handler for the ClickType; that handler tags a copy of the parameters with the material's action
 * code, and routeByCode switches on that code on a CPU executor thread. Most branches report
 * through AdStatReporter and the tracker and pass a path code to the optional ResultCallback.
 * Separately, startActivatingService checks an installed package's version and signers against
 * ActivatingData before starting a service in it, and preloadLaunchAction prepares the launch used
 * by action code 6.
 */
package com.ixtavio.mobad.cmn.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.base.TagHelper;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.str.StringUtils;
import com.ixtavio.cmn.device.SignUtils;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.report.ClickCallbackRegistry;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.market.MarketDownloadListener;
import com.ixtavio.mobad.cmn.service.market.MarketDownloadManager;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.ActivatingData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.ApkSignerData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.page.util.UrlFilter;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.monitor.AdReportTracker;
import com.ixtavio.mobad.service.monitor.MonitorReporter;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击处理类
 */
public class AdClickHandler {
    /**
     * Table read by the outer decode method. The nested classes declare their own table of the
     * same name, which shadows this one inside them, so each decode call reads only the table of
     * the class it is written in.
     */
    private static short[] ENCODED = {};
    /**
     * Built during static initialization. Static initializers run in textual order, so this line
     * needs ENCODED above to be assigned first; swapping the two declarations would make decode
     * read an unassigned table.
     */
    private static final String TAG = TagHelper.buildTag(decode(0, 24, 12211));

    /**
     * Receives the outcome of a click. Success codes follow the branch taken: 1 direct or flagged
     * download, 2 browser, 3 web view, 4 app launched by package, 5 deep link or launch URL, 6
     * launch action, 7 market download, and 8 when UrlFilter intercepts the material's open URL.
     */
    public interface ResultCallback {
        void onResultCode(int resultCode);

        /**
         * Failure form of the same codes. The detail is -2 for an unknown action code (code 0) and
         * for a refused direct download; every other failure path in this class passes -1.
         */
        void onResultCodeDetail(int resultCode, int resultCodeDetail);
    }

    /**
     * Answer from the confirmation step in handleClickInternal. Both answers still route the
     * click; they differ only in the skipDownload flag they pass on, which decides whether a
     * market download may start.
     */
    public interface ConfirmCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Optional confirmation hook installed through setListener. When it is present and
     * AdUtils.checkAdCondition passes, the click is deferred until the holder calls back the
     * ConfirmCallback it received through onListen.
     */
    public interface ConfirmListenerHolder {
        void dismiss();

        void onListen(ConfirmCallback callback);
    }

    /**
     * May be null, which means no confirmation step. handleClickInternal copies it to a local once
     * per click, so replacing it mid-click does not affect a click already waiting.
     */
    private ConfirmListenerHolder listener;
    /**
     * Replaced in the constructor by whatever AdServiceHelper.getContext returns; used for every
     * package manager query, launch, download and report in this class.
     */
    private Context context;
    private String posId;
    /**
     * Does the actual opening, launching and downloading. This class decides which of its methods
     * to call and turns the boolean it returns into report values and result codes.
     */
    private AdActionHandler actionHandler;

    // 解码字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start characters, the i-th being ENCODED[start + i] XOR key narrowed to a
        // char. A start greater than end gives a negative array size and throws
        // NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public AdClickHandler(Context context, String posId, AdActionHandler adActionHandler) {
        // The passed context is not stored as is; the value kept is the one
        // AdServiceHelper.getContext returns for it.
        this.context = AdServiceHelper.getContext(context);
        this.posId = posId;
        this.actionHandler = adActionHandler;
    }

    public void setListener(ConfirmListenerHolder listener) {
        // Can be called at any time, including with null to drop confirmation; it takes effect
        // from the next click handled.
        this.listener = listener;
    }

    private int matchSigner(ApkSignerData data, List<SignatureInfo> signatures) {
        // A signer entry with all three digests empty would match any certificate under the
        // wildcard rule below, so it is rejected up front. verifySignatures then treats the -1 as
        // a mismatch.
        if (TextUtils.isEmpty(data.primaryDigest) && TextUtils.isEmpty(data.secondaryDigest)
                && TextUtils.isEmpty(data.tertiaryDigest)) {
            return -1;
        }
        // Returns the index of the first certificate whose digests equal every non-empty digest in
        // data; empty digests act as wildcards. Example: data with only primaryDigest "A" against
        // [cert with primary "B", cert with primary "A"] returns 1.
        for (int i = 0; i < signatures.size(); i++) {
            SignatureInfo signatureInfo = signatures.get(i);
            // Each SignatureInfo getter computes its digest on first use and may return null when
            // hashing fails. String.equals(null) is false, so such a certificate cannot satisfy a
            // non-empty expected digest.
            if ((TextUtils.isEmpty(data.primaryDigest) || data.primaryDigest.equals(signatureInfo.getPrimaryDigest()))
                    && (TextUtils.isEmpty(data.secondaryDigest) || data.secondaryDigest.equals(signatureInfo.getSecondaryDigest()))
                    && (TextUtils.isEmpty(data.tertiaryDigest) || data.tertiaryDigest.equals(signatureInfo.getTertiaryDigest()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取物料样式
     */
    private int getAdStyle(MaterialData materialData) {
        int adStyle;
        if (materialData != null) {
            adStyle = materialData.getAdStyle();
        } else {
            // A null material counts as style 0. openDeepLink handles 0 like every style other
            // than 1 and sends it to openIntentAction.
            adStyle = 0;
        }
        LogTool.d(decode(39, 48, 322), decode(24, 39, 2218) + adStyle);
        return adStyle;
    }

    private String createCallbackKey() {
        // The key joins posId, a fixed separator and the current time in milliseconds. Two keys
        // made for the same posId within one millisecond are therefore equal.
        return posId + decode(48, 49, 9214) + System.currentTimeMillis();
    }

    private void notifyResultCode(int resultCode, int resultCodeDetail, ResultCallback resultCallback) {
        // A null callback is ignored, so callers may pass null whenever nobody needs the outcome.
        if (resultCallback != null) {
            resultCallback.onResultCodeDetail(resultCode, resultCodeDetail);
        }
    }

    private void notifyCode(int resultCode, ResultCallback resultCallback) {
        if (resultCallback != null) {
            resultCallback.onResultCode(resultCode);
        }
    }

    private void routeByCode(int code, AdItemData adItemData, MaterialData materialData, boolean isNpa,
                             int[] ratios, Map<String, String> extAdParams, AdReportTracker tracker,
                             boolean skipDownload, PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                             ResultCallback resultCallback) {
        // The switch runs on ExecutorHolder's CPU pool, so routeByCode returns before any launch
        // or download is attempted. Callbacks and reports from the branches below happen on that
        // pool thread.
        ExecutorHolder.executeOnCpu(new Runnable() {
            private static short[] ENCODED = {};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Object[] args = {decode(0, 41, -25071), adItemData};
                LogTool.d(decode(41, 50, -22339), args);
                // Marked before the switch, so the item counts as clicked even when the code is
                // unknown and only the failure result is sent.
                adItemData.markClicked();
                switch (code) {
                    // Code 1 tries the material's launch URL. If that is empty or fails,
                    // tryOpenLaunchUrl falls back to the deep link; no install callback is passed
                    // on this path.
                    case 1:
                        tryOpenLaunchUrl(adItemData, materialData, isNpa, ratios, extAdParams, tracker, null,
                                clickInfo, resultCallback);
                        break;
                    case 2:
                        // materialData is non-null here because every handler that calls
                        // routeByCode returns early on a null material. If the package is already
                        // installed, the material's installed action is used instead of
                        // downloading again.
                        if (PackageUtils.isPackageInstalled(context, materialData.getPackageName())) {
                            routeByMaterialType(adItemData, materialData, isNpa, ratios, extAdParams, tracker,
                                    installCallback, clickInfo, resultCallback);
                            break;
                        }
                        // Not installed: the material's download type picks the download path.
                        // Types 1 and 3 use the material's download info, normal or pre-download;
                        // type 2 goes through the market download manager.
                        if (1 == materialData.getDownloadType()) {
                            startDownloadTaskByFlag(adItemData, materialData, materialData.getTrackParam(), isNpa, ratios,
                                    extAdParams, tracker, installCallback, false, resultCallback);
                            break;
                        }
                        if (2 == materialData.getDownloadType()) {
                            startDownloadAndReport(adItemData, materialData, isNpa, ratios, extAdParams, tracker,
                                    skipDownload, installCallback, clickInfo, resultCallback);
                            break;
                        }
                        if (3 == materialData.getDownloadType()) {
                            startDownloadTaskByFlag(adItemData, materialData, materialData.getTrackParam(), isNpa, ratios,
                                    extAdParams, tracker, installCallback, true, resultCallback);
                            break;
                        }
                        // Any other download type starts a direct download. The material's track
                        // parameter is passed in the download URL position, and the Android and
                        // other APK names go with it.
                        startDownloadTask(adItemData, materialData, materialData.getTrackParam(), isNpa, ratios,
                                extAdParams, tracker, installCallback, materialData.getAndroidApkName(),
                                materialData.getOpsApkName(), clickInfo, resultCallback);
                        break;
                    case 3:
                        // Code 3 also prefers the installed app. Otherwise handleLinkJump opens
                        // the deep link and then reports.
                        if (PackageUtils.isPackageInstalled(context, materialData.getPackageName())) {
                            routeByMaterialType(adItemData, materialData, isNpa, ratios, extAdParams, tracker,
                                    installCallback, clickInfo, resultCallback);
                            break;
                        }
                        handleLinkJump(adItemData, materialData, isNpa, ratios, extAdParams, tracker, installCallback,
                                clickInfo, resultCallback);
                        break;
                    case 4:
                        // Code 4 launches by package name without any install check;
                        // tryLaunchApp's boolean result is not used here.
                        tryLaunchApp(adItemData, materialData, isNpa, ratios, extAdParams, tracker, clickInfo,
                                resultCallback);
                        break;
                    case 5:
                        tryOpenDeeplink(adItemData, materialData, isNpa, ratios, extAdParams, tracker, clickInfo,
                                resultCallback);
                        break;
                    case 6:
                        // Code 6 goes through the action handler's launch action with a deep-link
                        // fallback; preloadLaunchAction can prepare it ahead of the click.
                        handleOpenAction(adItemData, materialData, isNpa, ratios, extAdParams, tracker, null,
                                clickInfo, resultCallback);
                        break;
                    default:
                        // Unknown codes, including 0, give result code 0 with detail -2. Nothing
                        // is reported to AdStatReporter or the tracker on this path.
                        notifyResultCode(0, -2, resultCallback);
                        break;
                }
            }
        });
    }

    private void installApk(AdItemData adItemData, MaterialData materialData,
                            PkgInstallManager.InstallCallback installCallback) {
        // The two PkgInstallManager calls differ only in whether a caller callback is attached to
        // the watch on this package name. The download methods call this only after a download was
        // accepted.
        if (adItemData != null && materialData != null) {
            LogTool.d(decode(69, 78, 8985), decode(49, 69, 1723) + installCallback);
            if (installCallback == null) {
                PkgInstallManager.getInstance(context).watch(materialData.getPackageName(), adItemData);
            } else {
                PkgInstallManager.getInstance(context).watchWithCallback(materialData.getPackageName(), installCallback,
                        adItemData);
            }
        }
    }

    private void startDownloadTask(AdItemData adItemData, MaterialData materialData, String downloadUrl, boolean isNpa,
                                   int[] ratios, Map<String, String> extAdParams, AdReportTracker tracker,
                                   PkgInstallManager.InstallCallback installCallback, String androidApkName,
                                   String opsApkName, ClickInfo clickInfo, ResultCallback resultCallback) {
        // Null item or material does nothing at all: no report, no tracker report and no result
        // callback.
        if (adItemData != null && materialData != null) {
            String logPrefix = decode(78, 108, 1682);
            // Used in place of a null value inside the debug string, so building the log line
            // never throws.
            String nullText = decode(127, 131, 52);
            String logStr = logPrefix + materialData.getPackageName() + decode(108, 115, 1207) + posId
                    + decode(115, 127, 9724) + (downloadUrl != null ? downloadUrl : nullText)
                    + decode(131, 145, 9427) + (androidApkName != null ? androidApkName : nullText)
                    + decode(145, 161, 3393) + (opsApkName != null ? opsApkName : nullText);
            String tag = decode(161, 170, 2823);
            LogTool.d(tag, logStr);
            // The caller's map is copied rather than filled, so the extra keys added here do not
            // leak into the caller's map.
            Map<String, String> parmas = new HashMap<>();
            if (extAdParams != null && extAdParams.size() > 0) {
                parmas.putAll(extAdParams);
            }
            // An empty URL adds no entry, and reports then carry no URL field.
            if (!StringUtils.isEmpty(downloadUrl)) {
                parmas.put(decode(170, 179, 5338), downloadUrl);
            }
            // Returns whether the action handler accepted the download. That boolean alone decides
            // the success or failure branch below.
            boolean isStarted = actionHandler.startDownload(context, materialData.getPackageName(), posId, downloadUrl,
                    materialData.getExtraInfo(), androidApkName, opsApkName);
            String key = decode(179, 186, 4905);
            // The install watch is registered only when the download started, so a refused start
            // leaves no watcher behind. Success reports result code 1.
            if (isStarted) {
                installApk(adItemData, materialData, installCallback);
                String result = decode(186, 187, 7327);
                parmas.put(key, result);
                tracker.setResultType(AdReportTracker.ResultType.DOWNLOAD).setResult(result);
                LogTool.i(tag, decode(187, 216, 4804) + materialData.getPackageName() + decode(216, 223, 2158));
                notifyCode(1, resultCallback);
            } else {
                // Failure records its own result marker under the same key and passes detail -2.
                String result = decode(223, 224, 1692);
                parmas.put(key, result);
                tracker.setResultType(AdReportTracker.ResultType.DOWNLOAD).setResult(result);
                LogTool.i(tag, logPrefix + materialData.getPackageName() + decode(224, 232, 5));
                notifyResultCode(1, -2, resultCallback);
            }
            // Runs for both branches, so each attempt produces one AdStatReporter event and one
            // tracker report whose result reflects the outcome.
            AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
            tracker.report(context);
        }
    }

    private void startDownloadTaskByFlag(AdItemData adItemData, MaterialData materialData, String downloadUrl,
                                         boolean isNpa, int[] ratios, Map<String, String> extAdParams,
                                         AdReportTracker tracker, PkgInstallManager.InstallCallback installCallback,
                                         boolean isPreDownload, ResultCallback resultCallback) {
        // Same reporting shape as startDownloadTask. The difference is that the download comes
        // from the material's download info, not from URL and file names.
        if (adItemData != null && materialData != null) {
            String logPrefix = decode(232, 270, 8);
            String logStr = logPrefix + materialData.getPackageName() + decode(270, 277, 3784) + posId
                    + decode(277, 291, 8052) + isPreDownload;
            String tag = decode(291, 300, 8473);
            LogTool.d(tag, logStr);
            Map<String, String> params = new HashMap<>();
            if (extAdParams != null && extAdParams.size() > 0) {
                params.putAll(extAdParams);
            }
            if (!StringUtils.isEmpty(downloadUrl)) {
                params.put(decode(300, 309, 6698), downloadUrl);
            }
            // isPreDownload is true for download type 3 and false for type 1 in routeByCode,
            // choosing startPreDownload or startFlagDownload.
            boolean isAdded = isPreDownload ? actionHandler.startPreDownload(context, materialData.getDownloadInfo())
                    : actionHandler.startFlagDownload(context, materialData.getDownloadInfo());
            String downloadKey = decode(309, 316, 7211);
            // Accepted: watch the install and report code 1. Refused: code 1 with detail -1,
            // unlike the -2 that startDownloadTask sends.
            if (isAdded) {
                installApk(adItemData, materialData, installCallback);
                String result = decode(316, 317, 4260);
                params.put(downloadKey, result);
                tracker.setResultType(AdReportTracker.ResultType.DOWNLOAD).setResult(result);
                LogTool.d(tag, decode(317, 354, 4908) + materialData.getPackageName() + decode(354, 361, 4789));
                notifyCode(1, resultCallback);
            } else {
                String result = decode(361, 362, 1033);
                params.put(downloadKey, result);
                tracker.setResultType(AdReportTracker.ResultType.DOWNLOAD).setResult(result);
                LogTool.d(tag, logPrefix + materialData.getPackageName() + decode(362, 370, 4515));
                notifyResultCode(1, -1, resultCallback);
            }
            AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, params);
            tracker.report(context);
        }
    }

    /**
     * 根据物料的已安装处理方式处理点击
     */
    private void routeByMaterialType(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                     Map<String, String> parmas, AdReportTracker tracker,
                                     PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                     ResultCallback resultCallback) {
        boolean isOpenApp = false; // 是否已打开应用
        // Installed action 1 launches by package; 2 tries the launch URL first and then the
        // package. Any other value does nothing: no report, no tracker report and no result
        // callback.
        int materialDealType = materialData.getInstalledAction();
        switch (materialDealType) {
            case 1:
                isOpenApp = tryLaunchApp(adItemData, materialData, isNpa, ratios, parmas, tracker, clickInfo,
                        resultCallback);
                break;
            case 2:
                isOpenApp = tryOpenInstalledApp(adItemData, materialData, isNpa, ratios, parmas, tracker, clickInfo,
                        resultCallback);
                break;
            default:
                break;
        }
        // onOpened is sent only when an app was actually brought up and a caller callback exists;
        // a failed launch does not notify installCallback.
        if (isOpenApp && installCallback != null) {
            installCallback.onOpened(adItemData, materialData.getPackageName());
        }
    }

    // 下载并且上报
    private void startDownloadAndReport(final AdItemData adItemData, final MaterialData materialData, boolean isNpa,
                                        int[] ratios, Map<String, String> extAdParams, AdReportTracker tracker,
                                        boolean skipDownload, final PkgInstallManager.InstallCallback installCallback,
                                        ClickInfo clickInfo, ResultCallback resultCallback) {
        // These result markers are resolved before the null check so both branches below share
        // them.
        String successText = decode(370, 371, 1782);
        String failureText = decode(371, 372, 8229);
        String tag = decode(372, 381, 1520);
        if (adItemData != null && materialData != null) {
            try {
                Map<String, String> parmas = new HashMap<>();
                if (extAdParams != null && extAdParams.size() > 0) {
                    parmas.putAll(extAdParams);
                }
                // Without market info the method returns inside the try with no report, no tracker
                // report and no result callback.
                if (materialData.getMarketInfo() == null) {
                    return;
                }
                String appKey = materialData.getMarketInfo().getAppKey();
                String pkg = materialData.getMarketInfo().getPackageName();
                String signature = materialData.getMarketInfo().getSignature();
                String downloadUrl = materialData.getMarketInfo().getDownloadUrl();
                LogTool.d(tag, decode(381, 416, 2842) + pkg + decode(416, 425, 957) + signature
                        + decode(425, 430, 3131) + downloadUrl + decode(430, 435, 2863) + appKey);
                if (!StringUtils.isEmpty(materialData.getTrackParam())) {
                    parmas.put(decode(435, 444, 4010), materialData.getTrackParam());
                }
                String key = decode(444, 451, 1099);
                // A market download needs both an app key and a package, and skipDownload must be
                // false. skipDownload is true only when the user declined the confirmation in
                // handleClickInternal.
                if (!skipDownload && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pkg)) {
                    // The watch uses a wrapping callback, not the caller's one directly. Install
                    // and open events still reach installCallback, and an install also fires the
                    // installed monitor URLs and tells MarketDownloadManager about the package.
                    installApk(adItemData, materialData, new PkgInstallManager.InstallCallback() {
                        private static short[] ENCODED = {};

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (ENCODED[start + i] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onInstalled(AdItemData data, String packageName) {
                            LogTool.d(decode(38, 47, 3676), decode(0, 38, 9673) + packageName);
                            if (installCallback != null) {
                                installCallback.onInstalled(data, packageName);
                            }
                            // Monitor URLs are fired only when the list is non-empty; a null or
                            // empty list skips the report.
                            if (materialData.getInstalledUrls() != null && materialData.getInstalledUrls().size() > 0) {
                                MonitorReporter.newParams().setUrls(materialData.getInstalledUrls()).report(context);
                            }
                            MarketDownloadManager.getInstance(context).notifyInstalled(packageName);
                        }

                        @Override
                        public void onOpened(AdItemData data, String packageName) {
                            if (installCallback != null) {
                                installCallback.onOpened(data, packageName);
                            }
                        }

                        @Override
                        public void onInstallFailed(AdItemData data, String packageName) {
                            if (installCallback != null) {
                                installCallback.onInstallFailed(data, packageName);
                            }
                        }

                        // Equality follows hashCode. Two distinct wrappers are equal exactly when
                        // their hash codes match, and a null argument reaches super.equals, which
                        // returns false.
                        @Override
                        public boolean equals(Object obj) {
                            if (this != obj && (obj == null || obj.hashCode() != hashCode())) {
                                return super.equals(obj);
                            }
                            return true;
                        }

                        // With a creative id, every wrapper built for the same creative has the
                        // same hash and so compares equal. Without one, identity hashing keeps
                        // each wrapper distinct.
                        @Override
                        public int hashCode() {
                            String creativeId = materialData.getCreativeId();
                            if (TextUtils.isEmpty(creativeId)) {
                                return super.hashCode();
                            }
                            return creativeId.hashCode();
                        }
                    });
                    // The manager is initialised with the service's app id and key before each
                    // download request, so download is never called on a manager this click has
                    // not initialised.
                    MarketDownloadManager.getInstance(context).init(AdService.getInstance().getAppId(),
                            AdService.getInstance().getAppKey());
                    // The listener reports progress against this click's item and material, but
                    // the success result below is recorded right after the request, without
                    // waiting for the download to finish.
                    MarketDownloadManager.getInstance(context).download(appKey, pkg, downloadUrl, signature,
                            new MarketDownloadListener() {
                                @Override
                                public void onDownloadStart(int type, int code, String appKey1, String packageName) {
                                    // The started flag lives on the ad item, so the start event
                                    // and the download start URLs are reported once per item even
                                    // if the manager signals start again.
                                    if (!adItemData.isMarketDownloadStarted()) {
                                        adItemData.setMarketDownloadStarted(true);
                                        AdStatReporter.reportAdEventBasic(context, adItemData,
                                                adItemData.getMaterialDataList().get(0));
                                        if (materialData.getDownloadStartUrls() != null
                                                && materialData.getDownloadStartUrls().size() > 0) {
                                            MonitorReporter.newParams().setUrls(materialData.getDownloadStartUrls())
                                                    .report(context);
                                        }
                                    }
                                }

                                @Override
                                public void onDownloadFailed(int type, int code, String appKey1, String packageName,
                                                             String message) {
                                    // Each failure is reported with the manager's message and is
                                    // not deduplicated, unlike start and install completion.
                                    AdStatReporter.reportAdEventWithTag(context, adItemData,
                                            adItemData.getMaterialDataList().get(0), message);
                                }

                                // Pause, resume, download completion and install start are
                                // received but produce no report.
                                @Override
                                public void onDownloadPause(int type, int code, String appKey1, String packageName) {
                                }

                                @Override
                                public void onDownloadResume(int type, int code, String appKey1, String packageName) {
                                }

                                @Override
                                public void onDownloadComplete(int type, int code, String appKey1, String packageName) {
                                }

                                @Override
                                public void onInstallStart(int type, int code, String appKey1, String packageName) {
                                }

                                @Override
                                public boolean equals(Object obj) {
                                    if (this != obj && (obj == null || obj.hashCode() != hashCode())) {
                                        return super.equals(obj);
                                    }
                                    return true;
                                }

                                @Override
                                public void onInstallComplete(int type, int code, String appKey1, String packageName) {
                                    // Guarded by the item's installed flag, so the install
                                    // completion event and its monitor URLs fire once per item.
                                    if (!adItemData.isMarketInstalled()) {
                                        adItemData.setMarketInstalled(true);
                                        AdStatReporter.reportAdEvent(context, adItemData,
                                                adItemData.getMaterialDataList().get(0));
                                        if (materialData.getInstallCompleteUrls() != null
                                                && materialData.getInstallCompleteUrls().size() > 0) {
                                            MonitorReporter.newParams().setUrls(materialData.getInstallCompleteUrls())
                                                    .report(context);
                                        }
                                    }
                                }

                                @Override
                                public int hashCode() {
                                    String creativeId = materialData.getCreativeId();
                                    if (TextUtils.isEmpty(creativeId)) {
                                        return super.hashCode();
                                    }
                                    return creativeId.hashCode();
                                }
                            });
                    // Success is recorded as soon as the request is issued, with result code 7 and
                    // the flag-and-sizes report.
                    parmas.put(key, successText);
                    tracker.setResultType(AdReportTracker.ResultType.MARKET_DOWNLOAD).setResult(successText);
                    AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                    notifyCode(7, resultCallback);
                } else {
                    // The failure branch uses the deferred-sizes report instead and sends code 7
                    // with detail -1.
                    parmas.put(key, failureText);
                    tracker.setResultType(AdReportTracker.ResultType.MARKET_DOWNLOAD).setResult(failureText);
                    AdStatReporter.reportAdEventDeferredSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                    notifyResultCode(7, -1, resultCallback);
                }
                tracker.report(context);
            } catch (Exception e) {
                // An exception anywhere in the flow is logged and swallowed. In that case no
                // result callback fires and the tracker may not report.
                LogTool.e(tag, "", e);
            }
        }
    }

    /**
     * 根据点击方式分发点击
     */
    private void routeByAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> map,
                               ClickType clickType, AdReportTracker tracker, boolean skipDownload,
                               PkgInstallManager.InstallCallback callback, ClickInfo clickInfo,
                               ResultCallback resultCallback) {
        // Each click type has its own handler, which reads its own action code from the material;
        // the handlers differ only in that code and in extra parameters.
        switch (clickType) {
            case MORE:
                handleMoreAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            case WEB:
                handleWebAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            case START:
                handleStartAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            case VIDEO:
                handleVideoAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            case FORM:
                handleFormAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            case TYPED:
                handleTypedAction(adItemData, isNpa, ratios, map, tracker, skipDownload, callback, clickInfo,
                        resultCallback);
                break;
            // Other click types are dropped silently: no routing, no report and no result
            // callback.
            default:
                break;
        }
    }

    private void handleAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> map,
                              ClickType clickType, boolean skipDownload,
                              PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                              ResultCallback resultCallback) {
        String tag = decode(451, 460, 6093);
        // A fresh tracker per click carries the click URLs and result code through routing; the
        // branch that finishes the click reports it.
        AdReportTracker tracker = MonitorReporter.newParams();
        if (adItemData != null) {
            try {
                MaterialData materialData = adItemData.getMaterialDataList().get(0);
                if (materialData != null) {
                    // A result code is taken only when the material has click URLs. clickInfo wins
                    // when it carries one; otherwise the code is parsed from the extra parameters.
                    if (materialData.getClickUrls() != null && materialData.getClickUrls().size() > 0) {
                        if (clickInfo != null && clickInfo.hasResultCode) {
                            tracker.setResultCode(clickInfo.resultCode);
                        } else if (map != null && map.size() > 0) {
                            // A value that is not an integer, for example "abc", logs the
                            // NumberFormatException and leaves the tracker's result code unset;
                            // the click continues.
                            String resultCodeStr = map.get(decode(460, 467, 6953));
                            if (!TextUtils.isEmpty(resultCodeStr)) {
                                try {
                                    tracker.setResultCode(Integer.parseInt(resultCodeStr));
                                } catch (NumberFormatException e) {
                                    LogTool.e(tag, "", e);
                                }
                            }
                        }
                    }
                    // Set whenever the material is non-null, even when the list is null or empty.
                    tracker.setUrls(materialData.getClickUrls());
                }
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
        // Outside the try, so routing proceeds even if reading the material failed. A null item
        // reaches the handlers, which return early.
        routeByAction(adItemData, isNpa, ratios, map, clickType, tracker, skipDownload, installCallback, clickInfo,
                resultCallback);
    }

    private void handleTypedAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                   AdReportTracker tracker, boolean skipDownload,
                                   PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                   ResultCallback resultCallback) {
        Object[] args = {decode(467, 515, 8070), adItemData};
        LogTool.d(decode(515, 524, 5538), args);
        // A null item or a null first material ends the click here without a result callback. An
        // empty material list makes get(0) throw, and that exception is not caught in this method.
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        // The tracker takes the action type and ratios here, before routing, so whichever branch
        // reports it carries them.
        tracker.setActionType(AdReportTracker.ActionType.TYPED).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        // The typed action's code is added to the parameters for reporting and also chooses the
        // branch in routeByCode.
        String adActionCode = String.valueOf(materialData.getTypedAction().getCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(524, 525, 6433), adActionCode);
        routeByCode(materialData.getTypedAction().getCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    /**
     * 打开web页面
     */
    private void openWebPage(String url, AdItemData adItemData, boolean isNpa, WebViewListener webViewListener,
                             PkgInstallManager.InstallCallback installCallback) {
        String tag = decode(525, 534, 9942);
        // A null or empty URL, a null item or an empty material list does nothing; this path has
        // no result callback to notify.
        if (!StringUtils.isEmpty(url) && adItemData != null && adItemData.getMaterialDataList() != null
                && adItemData.getMaterialDataList().size() > 0) {
            try {
                LogTool.d(tag, decode(534, 550, 6875) + url);
                // Branch information is computed only when AdUtils finds its marker in the URL;
                // otherwise an empty string is passed.
                String branchInfoStr = -1 != AdUtils.getMarkerIndex(url) ? AdUtils.computeSignature(adItemData, url, posId) : "";
                String newUrl = AdUtils.replaceMacros(context, url, null, 0L);
                String callbackKey = createCallbackKey();
                // The web view gets only the key. The listener is stored in ClickCallbackRegistry
                // under a key fresh for this open, and the web view side can look it up there.
                ClickCallbackRegistry.register(callbackKey, webViewListener);
                if (installCallback != null) {
                    // The install callback is handed to AdUtils, not passed with the open call; a
                    // null callback leaves whatever AdUtils already holds unchanged.
                    AdUtils.setInstallCallback(installCallback);
                }
                actionHandler.openWebView(context, posId, newUrl, adItemData, branchInfoStr, callbackKey);
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
    }

    /**
     * 打开deeplink
     */
    private void openDeepLink(String deeplink, AdItemData adItemData, boolean isNpa, int[] ratios,
                              AdReportTracker tracker, PkgInstallManager.InstallCallback installCallback,
                              ClickInfo clickInfo, ResultCallback resultCallback) {
        // Empty deep link, null item or empty material list does nothing: no tracker report and no
        // result callback. Callers that fall back here get no outcome in that case.
        if (!StringUtils.isEmpty(deeplink) && adItemData != null && adItemData.getMaterialDataList() != null
                && adItemData.getMaterialDataList().size() > 0) {
            try {
                // 根据类型来分发不同链接
                int dealType = getAdStyle(adItemData.getMaterialDataList().get(0));
                String result = decode(550, 551, 8159);
                // Style 1 opens an external browser. Every other style, 0 included, goes through
                // openIntentAction, which opens a web view. Both record the same result marker on
                // the tracker.
                if (dealType != 0) {
                    if (dealType == 1) {
                        tracker.setResultType(AdReportTracker.ResultType.BROWSER).setResult(result);
                        openInBrowser(deeplink, tracker, resultCallback);
                    } else {
                        tracker.setResultType(AdReportTracker.ResultType.LANDING_PAGE).setResult(result);
                        openIntentAction(deeplink, adItemData, isNpa, ratios, tracker, installCallback, clickInfo,
                                resultCallback);
                    }
                } else {
                    tracker.setResultType(AdReportTracker.ResultType.LANDING_PAGE).setResult(result);
                    openIntentAction(deeplink, adItemData, isNpa, ratios, tracker, installCallback, clickInfo,
                            resultCallback);
                }
                // Reported after the open call, so the tracker already carries the result type
                // chosen above.
                tracker.report(context);
            } catch (Exception e) {
                LogTool.e(decode(551, 560, 2179), "", e);
            }
        }
    }

    /**
     * 通过外部打开链接
     */
    private void openInBrowser(String deeplink, AdReportTracker tracker, ResultCallback resultCallback) {
        if (!StringUtils.isEmpty(deeplink)) {
            // MonitorReporter.buildUrl rewrites the link using the tracker before the browser
            // receives it.
            String newDeepLink = MonitorReporter.buildUrl(context, deeplink, tracker);
            LogTool.d(decode(585, 594, 3462), decode(560, 585, 2478) + newDeepLink);
            actionHandler.openBrowser(context, newDeepLink);
            notifyCode(2, resultCallback);
        } else {
            notifyResultCode(2, -1, resultCallback);
        }
    }

    private void startPackageService(String serviceName, String packageName) {
        try {
            // The action string becomes the intent action, and setPackage limits resolution to the
            // one package from the activating data.
            Intent intent = new Intent(serviceName);
            intent.setPackage(packageName);
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent,
                    PackageManager.GET_META_DATA);
            if (list == null || list.size() != 1) { // 无法查询到service或服务有多个时不启动
                AdStatReporter.reportSimpleEvent(context, posId, packageName, 6);
                return;
            }
            // The extra carries this app's own package name to the started service. Reports then
            // use codes 0 for started, 6 for zero or several matches, and 7 when an exception was
            // thrown.
            intent.putExtra(decode(594, 598, 2936), context.getPackageName());
            context.startService(intent);
            AdStatReporter.reportSimpleEvent(context, posId, packageName, 0);
        } catch (Exception e) {
            LogTool.w(decode(598, 607, 3347), "", e);
            AdStatReporter.reportSimpleEvent(context, posId, packageName, 7);
        }
    }

    private boolean verifySignatures(ActivatingData data) {
        String tag = decode(607, 616, 8005);
        PackageManager packageManager = context.getPackageManager();
        Signature[] signatures;
        int versionCode;
        try {
            PackageInfo packageInfo;
            // API 28 and later read signers through signingInfo's APK content signers; older
            // releases read the legacy signatures array. Either way, a null PackageInfo reports
            // code 3 and fails.
            if (Build.VERSION.SDK_INT >= 28) {
                packageInfo = packageManager.getPackageInfo(data.packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA);
                if (packageInfo == null) {
                    AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 3);
                    return false;
                }
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                packageInfo = packageManager.getPackageInfo(data.packageName,
                        PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
                if (packageInfo == null) {
                    AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 3);
                    return false;
                }
                signatures = packageInfo.signatures;
            }
            // The int versionCode is compared with minVersionCode below; equal values pass, so
            // minVersionCode 5 accepts version 5.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.d(tag, decode(631, 658, 3782));
            AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 3);
            return false;
        } catch (Exception e) {
            LogTool.w(tag, decode(616, 631, 1751), e);
            AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 1);
            return false;
        }
        // 版本校验
        if (data.minVersionCode > versionCode) {
            // A package older than the required version reports code 4 and stops before any
            // signature work.
            AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 4);
            return false;
        }
        // 签名校验
        if (data.signers != null && signatures != null) {
            // Signer counts must match exactly and be non-zero: two expected signers against three
            // certificates fail with code 5 even if two of them match.
            if (data.signers.size() > 0 && data.signers.size() == signatures.length) {
                List<SignatureInfo> signatureInfos = new ArrayList<>(signatures.length);
                for (Signature signature : signatures) {
                    signatureInfos.add(new SignatureInfo(signature));
                }
                for (ApkSignerData signerData : data.signers) {
                    int index = matchSigner(signerData, signatureInfos);
                    if (index < 0) {
                        AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 5);
                        return false;
                    }
                    // Each match removes that certificate, so two signer entries cannot both be
                    // satisfied by one certificate. Example: with certificates [X, Y], if the
                    // first entry matches Y, the second must match X.
                    signatureInfos.remove(index);
                }
                return true;
            }
            AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 5);
            return false;
        }
        // Null expected signers or null certificates fail with code 5, the same as a mismatch.
        AdStatReporter.reportSimpleEvent(context, posId, data.packageName, 5);
        return false;
    }

    /**
     * 尝试打开app
     */
    private boolean tryOpenInstalledApp(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                        Map<String, String> extAdParams, AdReportTracker tracker, ClickInfo clickInfo,
                                        ResultCallback resultCallback) {
        String tag = decode(658, 667, 9316);
        boolean isOpenApp = false;
        // Returns true only when the launch URL or the package launch succeeded; a null argument
        // or an exception gives false.
        if (adItemData != null && materialData != null) {
            try {
                String launchUrl = materialData.getLaunchUrl();
                // A non-empty launch URL that opens reports a state event, marks the tracker as
                // deep link and sends code 5.
                if (!StringUtils.isEmpty(launchUrl) && actionHandler.launchDeepLink(context, launchUrl)) {
                    AdStatReporter.reportAdEventWithStateAndSizes(context, posId, adItemData, materialData, isNpa, ratios,
                            extAdParams);
                    tracker.setResultType(AdReportTracker.ResultType.DEEPLINK).setResult(decode(667, 668, 5974));
                    tracker.report(context);
                    isOpenApp = true;
                    LogTool.d(tag, decode(668, 726, 6274) + launchUrl);
                    notifyCode(5, resultCallback);
                } else {
                    // Otherwise tryLaunchApp reports and sends its own result, and its boolean
                    // becomes this method's result.
                    isOpenApp = tryLaunchApp(adItemData, materialData, isNpa, ratios, extAdParams, tracker,
                            clickInfo, resultCallback);
                    LogTool.d(tag, decode(726, 783, 9040));
                }
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
        return isOpenApp;
    }

    private void handleLinkJump(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                Map<String, String> extAdParams, AdReportTracker tracker,
                                PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                ResultCallback resultCallback) {
        if (adItemData != null && materialData != null) {
            LogTool.d(decode(783, 792, 5883), decode(792, 823, 5298));
            // The deep link is opened before the parameters are built, and openDeepLink does not
            // receive them; only the report below carries the track parameter.
            openDeepLink(materialData.getDeepLink(), adItemData, isNpa, ratios, tracker, installCallback, clickInfo,
                    resultCallback);
            // The report below runs whether or not the deep link opened, because openDeepLink
            // returns nothing.
            Map<String, String> parmas = new HashMap<>();
            if (extAdParams != null && extAdParams.size() > 0) {
                parmas.putAll(extAdParams);
            }
            if (!StringUtils.isEmpty(materialData.getTrackParam())) {
                String parm = materialData.getTrackParam();
                parmas.put(decode(823, 832, 1192), parm);
            }
            AdStatReporter.reportAdEventWithFlagSizeExtras(context, posId, adItemData, materialData, isNpa, ratios, parmas);
        }
    }

    private void handleWebAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                 AdReportTracker tracker, boolean skipDownload,
                                 PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                 ResultCallback resultCallback) {
        Object[] args = {decode(832, 879, 8711), adItemData};
        // Same flow as handleTypedAction, except the code comes from the material's plain action
        // code, which preloadLaunchAction also checks for 6.
        LogTool.d(decode(879, 888, 5767), args);
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        tracker.setActionType(AdReportTracker.ActionType.WEB).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        String adActionCode = String.valueOf(materialData.getActionCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(888, 889, 3324), adActionCode);
        routeByCode(materialData.getActionCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    /**
     * 简单的Intent调起
     */
    private void openIntentAction(String action, AdItemData adItemData, boolean isNpa, int[] ratios,
                                  AdReportTracker tracker, PkgInstallManager.InstallCallback installCallback,
                                  ClickInfo clickInfo, ResultCallback resultCallback) {
        String tag = decode(889, 898, 1073);
        // Empty action, null item or empty material list sends code 3 with detail -1. An exception
        // later is only logged and sends nothing.
        if (!StringUtils.isEmpty(action) && adItemData != null && adItemData.getMaterialDataList() != null
                && adItemData.getMaterialDataList().size() > 0) {
            try {
                LogTool.d(tag, decode(898, 914, 2973) + action);
                String branchInfoStr;
                if (-1 != AdUtils.getMarkerIndex(action)) {
                    branchInfoStr = AdUtils.computeSignature(adItemData, action, posId);
                } else {
                    branchInfoStr = "";
                }
                // The URL opened is the tracker-built one, not the raw action.
                String newDeepLink = MonitorReporter.buildUrl(context, action, tracker);
                if (installCallback != null) {
                    AdUtils.setInstallCallback(installCallback);
                }
                // Material type 13 with clickInfo opens a web view carrying clickInfo's extra; its
                // listener is registered only when present, and a null listener still gets a key.
                if (clickInfo != null && adItemData.getMaterialDataList().get(0).getMaterialType() == 13) {
                    String callbackKey = createCallbackKey();
                    if (clickInfo.webViewListener != null) {
                        ClickCallbackRegistry.register(callbackKey, clickInfo.webViewListener);
                    }
                    actionHandler.openWebViewWithExtra(context, posId, newDeepLink, adItemData, branchInfoStr,
                            callbackKey, clickInfo.extra);
                } else {
                    // When both checkFlag and checkMode are 1, the material's open URL is checked
                    // with UrlFilter: an intercepted URL sends code 8 and opens nothing.
                    if (adItemData.getCheckFlag() == 1 && adItemData.getCheckMode() == 1) {
                        if (UrlFilter.isIntercepted(adItemData.getMaterialDataList().get(0).getOpenUrl())) {
                            notifyCode(8, resultCallback);
                            return;
                        }
                        actionHandler.openWebView(context, posId, newDeepLink, adItemData, branchInfoStr, null);
                        notifyCode(3, resultCallback);
                        // Report mode 2 records the creative id with value 2 in StatisticReporter
                        // after the web view opens. The early return skips the shared code 3
                        // below, which was already sent.
                        if (adItemData.getReportMode() == 2) {
                            StatisticReporter.getInstance().createRequestInfo()
                                    .record(adItemData.getMaterialDataList().get(0).getCreativeId(), 2);
                        }
                        return;
                    }
                    actionHandler.openWebView(context, posId, newDeepLink, adItemData, branchInfoStr, null);
                }
                notifyCode(3, resultCallback);
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        } else {
            notifyResultCode(3, -1, resultCallback);
        }
    }

    /**
     * 尝试通过包名打开应用
     */
    private boolean tryLaunchApp(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                    Map<String, String> extAdParams, AdReportTracker tracker, ClickInfo clickInfo,
                                    ResultCallback resultCallback) {
        String successText = decode(914, 915, 1588);
        String failureText = decode(915, 916, 9203);
        String tag = decode(916, 925, 6671);
        boolean isAppLaunched = false;
        // Null item or material returns false with no report. Otherwise exactly one result is
        // sent, either code 4 or code 4 with detail -1, before both reports.
        if (adItemData != null && materialData != null) {
            try {
                Map<String, String> parmas = new HashMap<>();
                if (extAdParams != null && extAdParams.size() > 0) {
                    parmas.putAll(extAdParams);
                }
                String pkgName = materialData.getPackageName();
                boolean isEmpty = StringUtils.isEmpty(pkgName);
                String logPrefix = decode(925, 958, 5976);
                String key = decode(958, 965, 2993);
                // An empty package name skips the launch call and takes the failure branch.
                if (!isEmpty && actionHandler.launchApp(context, pkgName)) {
                    parmas.put(key, successText);
                    tracker.setResultType(AdReportTracker.ResultType.OPEN_APP).setResult(successText);
                    isAppLaunched = true;
                    notifyCode(4, resultCallback);
                    LogTool.d(tag, logPrefix + pkgName + decode(965, 974, 6579));
                } else {
                    parmas.put(key, failureText);
                    tracker.setResultType(AdReportTracker.ResultType.OPEN_APP).setResult(failureText);
                    LogTool.d(tag, logPrefix + (pkgName == null ? decode(974, 978, 3815) : pkgName)
                            + decode(978, 984, 6573));
                    notifyResultCode(4, -1, resultCallback);
                }
                // This report, unlike the others in this class, is called without posId.
                AdStatReporter.reportAdEventWithSizesAndExtras(context, adItemData, materialData, isNpa, ratios, parmas);
                tracker.report(context);
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
        return isAppLaunched;
    }

    // 尝试打开deeplink
    private void tryOpenDeeplink(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                 Map<String, String> extAdParams, AdReportTracker tracker, ClickInfo clickInfo,
                                 ResultCallback resultCallback) {
        String successText = decode(984, 985, 4911);
        String failureText = decode(985, 986, 1263);
        String tag = decode(986, 995, 7400);
        // Mirrors tryLaunchApp but opens the material's deep link through launchDeepLink: code 5
        // on success, code 5 with detail -1 on failure.
        if (adItemData != null && materialData != null) {
            try {
                Map<String, String> parmas = new HashMap<>();
                if (extAdParams != null && extAdParams.size() > 0) {
                    parmas.putAll(extAdParams);
                }
                String deeplink = materialData.getDeepLink();
                boolean isEmpty = StringUtils.isEmpty(deeplink);
                String logPrefix = decode(995, 1032, 7193);
                String key = decode(1032, 1039, 2516);
                // An empty deep link skips the launch call and takes the failure branch.
                if (!isEmpty && actionHandler.launchDeepLink(context, deeplink)) {
                    tracker.setResultType(AdReportTracker.ResultType.DEEPLINK).setResult(successText);
                    parmas.put(key, successText);
                    LogTool.d(tag, logPrefix + deeplink + decode(1039, 1048, 3934));
                    notifyCode(5, resultCallback);
                } else {
                    parmas.put(key, failureText);
                    tracker.setResultType(AdReportTracker.ResultType.DEEPLINK).setResult(failureText);
                    LogTool.d(tag, logPrefix + (deeplink == null ? decode(1048, 1052, 652) : deeplink)
                            + decode(1052, 1058, 9357));
                    notifyResultCode(5, -1, resultCallback);
                }
                AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                tracker.report(context);
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
    }

    private void handleOpenAction(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                  Map<String, String> extMap, AdReportTracker tracker,
                                  PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                  ResultCallback resultCallback) {
        String tag = decode(1058, 1067, 7227);
        if (adItemData != null && materialData != null) {
            try {
                Map<String, String> parmas = new HashMap<>();
                if (extMap != null && extMap.size() > 0) {
                    parmas.putAll(extMap);
                }
                // 优先唤醒app
                if (!StringUtils.isEmpty(materialData.getLaunchUrl())) {
                    // Launching by action reports its outcome through this callback, so the
                    // reporting happens when the callback is invoked. The params map and tracker
                    // are captured and filled at that time.
                    AdActionHandler.LaunchCallback launchCallback = new AdActionHandler.LaunchCallback() {
                        private static short[] ENCODED = {};

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (ENCODED[start + i] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onSuccess() {
                            // Success records a result marker, reports it to AdStatReporter and
                            // the tracker, and sends code 6.
                            String result = decode(0, 1, 920);
                            parmas.put(decode(1, 8, 3488), result);
                            AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                            tracker.setResultType(AdReportTracker.ResultType.LAUNCH).setResult(result);
                            tracker.report(context);
                            notifyCode(6, resultCallback);
                            LogTool.i(decode(8, 17, 2216), decode(17, 62, 6038));
                        }

                        // Failure falls back to the deep link, which reports the tracker and sends
                        // its own result, then adds the launcher's error code to the parameters
                        // for the report.
                        @Override
                        public void onFailure(int errorCode, String errorDetail) {
                            // 拉app失败处理
                            openDeepLink(materialData.getDeepLink(), adItemData, isNpa, ratios, tracker,
                                    installCallback, clickInfo, resultCallback);
                            parmas.put(decode(62, 69, 253), "" + errorCode);
                            AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                            LogTool.i(decode(131, 140, 2631), decode(69, 126, 4169) + errorCode
                                    + decode(126, 131, 2239) + errorDetail);
                        }
                    };
                    // The ad id, trace id and extra info go to the launch call next to the launch
                    // URL; preloadLaunchAction passes the same fields ahead of time.
                    actionHandler.launchByAction(context, adItemData.getAdId(), adItemData.getTraceId(),
                            materialData.getLaunchUrl(), launchCallback, materialData.getExtraInfo());
                } else {
                    // Without a launch URL the deep link is opened directly, and a fixed marker is
                    // reported under the same key.
                    openDeepLink(materialData.getDeepLink(), adItemData, isNpa, ratios, tracker, installCallback,
                            clickInfo, resultCallback);
                    parmas.put(decode(1067, 1074, 7423), decode(1074, 1075, 6632));
                    AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, parmas);
                    LogTool.d(tag, decode(1075, 1125, 392));
                }
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
    }

    private void handleStartAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                   AdReportTracker tracker, boolean skipDownload,
                                   PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                   ResultCallback resultCallback) {
        Object[] args = {decode(1125, 1171, 6817), adItemData};
        // Same flow as handleTypedAction, using the material's start action code.
        LogTool.d(decode(1171, 1180, 3954), args);
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        tracker.setActionType(AdReportTracker.ActionType.START).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        String adActionCode = String.valueOf(materialData.getStartActionCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(1180, 1181, 9143), adActionCode);
        routeByCode(materialData.getStartActionCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    private void tryOpenLaunchUrl(AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios,
                                     Map<String, String> extAdParams, AdReportTracker tracker,
                                     PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                     ResultCallback resultCallback) {
        String tag = decode(1181, 1190, 2616);
        if (adItemData != null && materialData != null) {
            try {
                // Used for routeByCode code 1. installCallback arrives as null there, so the
                // deep-link fallback installs no callback.
                String launchUrl = materialData.getLaunchUrl();
                String logStr;
                // A launch URL that opens gives a state report, marks the tracker as deep link and
                // sends code 5.
                if (!StringUtils.isEmpty(launchUrl) && actionHandler.launchDeepLink(context, launchUrl)) {
                    AdStatReporter.reportAdEventWithStateAndSizes(context, posId, adItemData, materialData, isNpa, ratios,
                            extAdParams);
                    tracker.setResultType(AdReportTracker.ResultType.DEEPLINK).setResult(decode(1190, 1191, 5105));
                    tracker.report(context);
                    notifyCode(5, resultCallback);
                    logStr = decode(1191, 1249, 645) + launchUrl;
                } else {
                    // Otherwise the deep link decides between browser and web view, and a flag
                    // report follows. If the deep link is also empty, only the flag report happens
                    // and no result callback fires.
                    openDeepLink(materialData.getDeepLink(), adItemData, isNpa, ratios, tracker, installCallback,
                            clickInfo, resultCallback);
                    AdStatReporter.reportAdEventWithFlagAndSizes(context, posId, adItemData, materialData, isNpa, ratios, extAdParams);
                    logStr = decode(1249, 1301, 8660);
                }
                LogTool.d(tag, logStr);
            } catch (Exception e) {
                LogTool.e(tag, "", e);
            }
        }
    }

    private void handleMoreAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                  AdReportTracker tracker, boolean skipDownload,
                                  PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                  ResultCallback resultCallback) {
        Object[] args = {decode(1301, 1347, 8393), adItemData};
        // Same flow as handleTypedAction, using the material's more action code.
        LogTool.d(decode(1347, 1356, 3304), args);
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        tracker.setActionType(AdReportTracker.ActionType.MORE).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        String adActionCode = String.valueOf(materialData.getMoreActionCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(1356, 1357, 899), adActionCode);
        routeByCode(materialData.getMoreActionCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    private void handleVideoAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                   AdReportTracker tracker, boolean skipDownload,
                                   PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                   ResultCallback resultCallback) {
        Object[] args = {decode(1357, 1408, 877), adItemData};
        // Same flow as handleTypedAction, using the material's video action code.
        LogTool.d(decode(1408, 1417, 7525), args);
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        tracker.setActionType(AdReportTracker.ActionType.VIDEO).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        // The display mode from AdUtils is added as an extra parameter, in addition to the action
        // code added below.
        String skipStatus = "" + AdUtils.getDisplayMode(context, adItemData);
        parmas.put(decode(1417, 1426, 9724), skipStatus);
        String adActionCode = String.valueOf(materialData.getVideoActionCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(1426, 1427, 947), adActionCode);
        routeByCode(materialData.getVideoActionCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    private void handleFormAction(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extMap,
                                  AdReportTracker tracker, boolean skipDownload,
                                  PkgInstallManager.InstallCallback installCallback, ClickInfo clickInfo,
                                  ResultCallback resultCallback) {
        Object[] args = {decode(1427, 1483, 7860), adItemData};
        // Same flow as handleVideoAction, including the display mode entry, using the material's
        // form action code.
        LogTool.d(decode(1483, 1492, 5325), args);
        if (adItemData == null) {
            return;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        if (materialData == null) {
            return;
        }
        tracker.setActionType(AdReportTracker.ActionType.FORM).setRatios(ratios);
        Map<String, String> parmas = new HashMap<>();
        if (extMap != null && !extMap.isEmpty()) {
            parmas.putAll(extMap);
        }
        String skipStatus = "" + AdUtils.getDisplayMode(context, adItemData);
        parmas.put(decode(1492, 1501, 7881), skipStatus);
        String adActionCode = String.valueOf(materialData.getFormActionCode());
        AdStatReporter.putAdInfoWithType(parmas, decode(1501, 1502, 9945), adActionCode);
        routeByCode(materialData.getFormActionCode(), adItemData, materialData, isNpa, ratios, parmas, tracker,
                skipDownload, installCallback, clickInfo, resultCallback);
    }

    /**
     * 校验激活数据并启动对应服务
     */
    public void startActivatingService(AdItemData adItemData) {
        // A null item or missing activating data does nothing. Activating data without an action
        // or package reports code 2 with a null package.
        if (adItemData != null && adItemData.getActivatingData() != null) {
            ActivatingData activatingData = adItemData.getActivatingData();
            if (activatingData != null && !TextUtils.isEmpty(activatingData.action)
                    && !TextUtils.isEmpty(activatingData.packageName)) {
                // The service is started only after the version and signer checks pass;
                // verifySignatures reports its own failure code.
                if (!verifySignatures(activatingData)) {
                    return;
                }
                startPackageService(activatingData.action, activatingData.packageName);
                return;
            }
            AdStatReporter.reportSimpleEvent(context, posId, null, 2);
        }
    }

    /**
     * 处理webview点击事件
     */
    public void handleWebView(AdItemData adItemData, boolean isNpa, WebViewListener webViewListener,
                              PkgInstallManager.InstallCallback installCallback) {
        // Opens the first material's landing page directly, with no confirmation step and no
        // result callback; an empty list does nothing.
        try {
            if (adItemData != null && adItemData.getMaterialDataList() != null
                    && adItemData.getMaterialDataList().size() > 0) {
                openWebPage(adItemData.getMaterialDataList().get(0).getLandingPageUrl(), adItemData, isNpa,
                        webViewListener, installCallback);
            }
        } catch (Exception e) {
            LogTool.e(decode(1502, 1511, 9241), "", e);
        }
    }

    /**
     * Passes null as the ResultCallback, so outcomes are not delivered back to the caller.
     */
    public void handleClickWithView(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extAdParams,
                                    ClickType clickType, View view, PkgInstallManager.InstallCallback installCallback,
                                    ClickInfo clickInfo) {
        handleClickInternal(adItemData, isNpa, ratios, extAdParams, clickType, view, installCallback, clickInfo, null);
    }

    /**
     * 处理点击事件
     */
    public void handleClickInternal(AdItemData adItemData, boolean isNpa, int[] ratios, Map<String, String> extAdParams,
                                    ClickType clickType, View view, PkgInstallManager.InstallCallback installCallback,
                                    ClickInfo clickInfo, ResultCallback resultCallback) {
        // 点击检查
        if (AdUtils.checkAdCondition(context, adItemData, clickType)) {
            // Confirmation applies only when AdUtils.checkAdCondition returns true and a listener
            // is set; in every other case the click is routed immediately with downloads allowed.
            ConfirmListenerHolder listener = this.listener;
            // 点击二次确认
            if (listener != null) {
                listener.onListen(new ConfirmCallback() {
                    private static short[] ENCODED = {};

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (ENCODED[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onSuccess() {
                        LogTool.d(decode(0, 9, 110), decode(9, 25, 2959));
                        // Confirmed: the confirm-showing flag in AdUtils is cleared and the click
                        // proceeds with skipDownload false.
                        AdUtils.setConfirmShowing(false);
                        handleAction(adItemData, isNpa, ratios, extAdParams, clickType, false, installCallback,
                                clickInfo, resultCallback);
                    }

                    @Override
                    public void onFailure() {
                        LogTool.d(decode(25, 34, 4667), decode(34, 49, 854));
                        // Declined: the click still proceeds, but skipDownload is true, which only
                        // stops startDownloadAndReport from starting a market download.
                        handleAction(adItemData, isNpa, ratios, extAdParams, clickType, true, installCallback,
                                clickInfo, resultCallback);
                    }
                });
            } else {
                handleAction(adItemData, isNpa, ratios, extAdParams, clickType, false, installCallback, clickInfo,
                        resultCallback);
            }
        } else {
            handleAction(adItemData, isNpa, ratios, extAdParams, clickType, false, installCallback, clickInfo,
                    resultCallback);
        }
    }

    /**
     * 行为码为6时预先准备拉端
     */
    public void preloadLaunchAction(AdItemData adItemData) {
        // Only the first material counts. A null item, an empty list or a null first material does
        // nothing.
        if (adItemData == null) {
            return;
        }
        List<MaterialData> list = adItemData.getMaterialDataList();
        if (list != null && list.size() > 0) {
            MaterialData materialData = list.get(0);
            if (materialData == null) {
                return;
            }
            // Only plain action code 6, the code used by WEB clicks, prepares the launch, with the
            // same ids, launch URL and extra info that handleOpenAction passes later.
            if (materialData.getActionCode() == 6) {
                actionHandler.preloadLaunch(context, adItemData.getAdId(), adItemData.getTraceId(),
                        materialData.getLaunchUrl(), materialData.getExtraInfo());
            }
        }
    }

    /**
     * Wraps one certificate and computes three digests of it lazily through SignUtils, each with
     * its own algorithm name, so matchSigner only hashes the digests it compares.
     */
    private static class SignatureInfo {
        private static short[] ENCODED = {};
        /**
         * Each digest stays null until its getter first runs successfully.
         */
        private String primaryDigest;
        private String secondaryDigest;
        private String tertiaryDigest;
        private Signature signature;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public SignatureInfo(Signature signature) {
            this.signature = signature;
        }

        public String getPrimaryDigest() {
            // A stored non-empty digest is returned without hashing again. A null or empty result
            // is not cached, so the next call tries again.
            if (!TextUtils.isEmpty(primaryDigest)) {
                return primaryDigest;
            }
            try {
                // A failed digest is logged and leaves the field as it was, so the getter returns
                // null in that case.
                primaryDigest = SignUtils.getDigest(decode(0, 3, 7149), signature);
            } catch (Exception e) {
                LogTool.w(decode(3, 12, 3667), "", e);
            }
            return primaryDigest;
        }

        public String getSecondaryDigest() {
            if (!TextUtils.isEmpty(secondaryDigest)) {
                return secondaryDigest;
            }
            try {
                // Same caching and failure handling as getPrimaryDigest, with a different
                // algorithm name.
                secondaryDigest = SignUtils.getDigest(decode(12, 16, 3756), signature);
            } catch (Exception e) {
                LogTool.w(decode(16, 25, 739), "", e);
            }
            return secondaryDigest;
        }

        public String getTertiaryDigest() {
            if (!TextUtils.isEmpty(tertiaryDigest)) {
                return tertiaryDigest;
            }
            try {
                // Same caching and failure handling as getPrimaryDigest, with a third algorithm
                // name.
                tertiaryDigest = SignUtils.getDigest(decode(25, 31, 1669), signature);
            } catch (Exception e) {
                LogTool.w(decode(31, 40, 8963), "", e);
            }
            return tertiaryDigest;
        }
    }
}
