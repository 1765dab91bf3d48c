/*
 * Serves as the JavaScript bridge that an ad web page calls into. It takes the ad's data from a
 * WebDataHepler through init, then routes the page's requests to download, install-check, deeplink
 * and URL-opening helpers. Requests that act on the page, such as opening URLs, starting or
 * continuing downloads, launching apps and closing, go to the WebPageListener. Install checks go
 * to the AdActionHandler, and accepted installs register the package with PkgInstallManager. Log
 * tags, log messages and JSON keys are rebuilt at run time from short arrays by decode. init must
 * run before the action methods, because several of them read adItemData, materialData or webData,
 * and several do nothing when the listener or checker is unset.
 */
package com.ixtavio.mobad.activity.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.url.UrlConverter;
import com.ixtavio.mobad.activity.webview.WebDataHepler;
import com.ixtavio.cmn.biz.web.callback.CloseCallback;
import com.ixtavio.mobad.activity.webview.WebPageListener;
import com.ixtavio.mobad.activity.webview.bridge.JsBridgeHandler;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.service.download.DownloadStatus;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.download.ApkInstaller;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ServiceExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge implements JsBridgeHandler {
    // 编码后的字符串数据
    private static final short[] STRINGS = {7279, 7268, 7292, 7269, 7271, 7268, 7274, 7279, 7242, 7291, 7264, 7211,
            7291, 7264, 7276, 7237, 7274, 7270, 7278, 7222, 8103, 8187, 8164, 8184, 8130, 8175, 8118, 3205, 3274, 3265,
            3272, 3271, 3271, 3276, 3269, 3321, 3266, 3278, 3220, 194, 217, 192, 192, 8626, 8682, 8684, 8703, 8701,
            8693, 8669, 8689, 8688, 8682, 8699, 8688, 8682, 8611, 9258, 9330, 9332, 9319, 9317, 9325, 9300, 9315, 9312,
            9315, 9332, 9315, 9320, 9317, 9315, 9275, 7944, 7981, 7939, 7994, 7941, 7968, 7994, 7997, 7980, 7975, 7980,
            7995, 5912, 5907, 5899, 5906, 5904, 5907, 5917, 5912, 5949, 5900, 5911, 5980, 5900, 5911, 5915, 5938, 5917,
            5905, 5913, 1153, 1180, 1153, 1237, 1235, 1236, 1220, 6121, 6132, 6121, 6063, 6056, 6053, 6074, 6060, 2895,
            2922, 2884, 2941, 2882, 2919, 2941, 2938, 2923, 2912, 2923, 2940, 4951, 4948, 4954, 4959, 4974, 4937, 4951,
            4870, 3792, 3787, 3794, 3794, 7987, 7958, 7992, 7937, 7998, 7963, 7937, 7942, 7959, 7964, 7959, 7936, 72,
            79, 82, 85, 64, 77, 77, 101, 78, 86, 79, 77, 78, 64, 69, 68, 83, 96, 81, 74, 1, 116, 83, 77, 28, 5207, 5234,
            5212, 5221, 5210, 5247, 5221, 5218, 5235, 5240, 5235, 5220, 9305, 9300, 9280, 9307, 9302, 9309, 9340, 9307,
            9286, 9281, 9300, 9307, 9281, 9237, 9308, 9307, 9286, 9281, 9300, 9307, 9281, 9312, 9287, 9305, 9224, 8871,
            8892, 8869, 8869, 7614, 7612, 7595, 7606, 7600, 7601, 7579, 7600, 7592, 7601, 7603, 7600, 7614, 7611, 7679,
            7599, 7604, 7608, 7569, 7614, 7602, 7610, 7679, 7653, 4132, 4201, 4203, 4220, 4193, 4199, 4198, 4188, 4209,
            4216, 4205, 4146, 2380, 2325, 2322, 2316, 2394, 3473, 3508, 3482, 3491, 3484, 3513, 3491, 3492, 3509, 3518,
            3509, 3490, 2710, 2739, 2717, 2724, 2715, 2750, 2724, 2723, 2738, 2745, 2738, 2725, 3362, 3335, 3369, 3344,
            3375, 3338, 3344, 3351, 3334, 3341, 3334, 3345, 1533, 1496, 1526, 1487, 1520, 1493, 1487, 1480, 1497, 1490,
            1497, 1486, 8224, 8232, 8215, 8240, 8229, 8240, 8241, 8247, 6324, 6332, 6272, 6306, 6335, 6323, 6325, 6307,
            6307, 7055, 7053, 7068, 7084, 7047, 7071, 7046, 7044, 7047, 7049, 7052, 7053, 7066, 7099, 7068, 7049, 7068,
            7069, 7067, 7112, 7122, 4810, 4847, 4801, 4856, 4807, 4834, 4856, 4863, 4846, 4837, 4846, 4857, 6820, 6825,
            6845, 6822, 6827, 6816, 6789, 6825, 6842, 6819, 6829, 6844, 6796, 6829, 6829, 6840, 6820, 6817, 6822, 6819,
            6796, 6788, 6793, 6840, 6819, 6888, 6840, 6819, 6831, 6790, 6825, 6821, 6829, 2375, 2394, 2375, 2323, 2325,
            2322, 2306, 4919, 4882, 4924, 4869, 4922, 4895, 4869, 4866, 4883, 4888, 4883, 4868, 7789, 7776, 7796, 7791,
            7778, 7785, 7756, 7776, 7795, 7786, 7780, 7797, 7749, 7780, 7780, 7793, 7789, 7784, 7791, 7786, 7749, 7757,
            7744, 7793, 7786, 7713, 7793, 7786, 7782, 7759, 7776, 7788, 7780, 6346, 6359, 6346, 6302, 6296, 6303, 6287,
            3559, 3522, 3564, 3541, 3562, 3535, 3541, 3538, 3523, 3528, 3523, 3540};

    /**
     * Read only by the cancel branch of the download-request callback in startDownload.
     */
    private static final short[] CALLBACK_STRINGS = {8615, 8578, 8620, 8597, 8618, 8591, 8597, 8594, 8579, 8584, 8579,
            8596, 2954, 2951, 2963, 2952, 2949, 2958, 2991, 2952, 2965, 2962, 2951, 2952, 2962, 3014, 2953, 2966, 2947,
            2952, 3014, 2959, 2952, 2965, 2962, 2951, 2952, 2962, 3014, 2965, 2963, 2949, 2949, 2947, 2965, 2965, 3016};

    /**
     * Read only by the main-thread task that runs after a confirmed download request.
     */
    private static final short[] CALLBACK_TASK_STRINGS = {-19192, -19155, -19197, -19142, -19195, -19168, -19142,
            -19139, -19156, -19161, -19156, -19141, -26606, -26593, -26613, -26608, -26595, -26602, -26569, -26608,
            -26611, -26614, -26593, -26608, -26614, -26530, -26607, -26610, -26597, -26608, -26530, -26601, -26608,
            -26611, -26614, -26593, -26608, -26614, -26530, -26600, -26593, -26601, -26606, -26544, -26607, -26610,
            -26597, -26608, -26530, -26615, -26597, -26596};

    /**
     * Read only by the task startDownload posts when the download dialog cannot be requested.
     */
    private static final short[] FALLBACK_TASK_STRINGS = {-20532, -20503, -20537, -20482, -20543, -20508, -20482,
            -20487, -20504, -20509, -20504, -20481, -22200, -22203, -22191, -22198, -22201, -22196, -22163, -22198,
            -22185, -22192, -22203, -22198, -22192, -22268, -22197, -22188, -22207, -22198, -22268, -22195, -22198,
            -22185, -22192, -22203, -22198, -22192, -22268, -22206, -22203, -22195, -22200, -22262, -22197, -22188,
            -22207, -22198, -22268, -22189, -22207, -22202};

    /**
     * Passed to UrlConverter, ApkInstaller, PkgInstallManager and every AdActionHandler call.
     */
    private Context context;

    /**
     * 广告数据
     */
    private AdItemData adItemData;

    /**
     * 素材数据
     */
    private MaterialData materialData;
    /**
     * 页面关闭回调
     */
    private CloseCallback closeCallback;
    /**
     * 安装检测辅助类
     */
    private AdActionHandler installChecker;
    /**
     * jsBridge接口数据
     */
    private WebDataHepler webData;

    /**
     * Null until init; dispatchAction and getDownloadStatus return early while it is unset, and
     * handleUrl skips opening.
     */
    private WebPageListener pageListener;

    /**
     * 解码字符串：取 data 中 [start, end) 的元素与 key 异或
     */
    private static String decode(short[] data, int start, int end, int key) {
        // The result holds end - start chars, so start 143 and end 155 give a 12-char string; end
        // past data.length throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The short and the key widen to int before the XOR, and the char cast keeps only the
            // low 16 bits, so the negative arrays and keys below work the same way as the positive
            // ones.
            chars[index] = (char) (data[start + index] ^ key);
        }
        return new String(chars);
    }

    public WebBridge(Context context) {
        // Only the context is stored here; the ad-related fields stay null until init is called.
        this.context = context;
    }

    /**
     * 设置页面关闭回调
     */
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }
    /**
     * 设置广告数据
     */
    public void init(WebPageListener listener,WebDataHepler data, AdActionHandler installChecker) {
        this.pageListener = listener;
        this.webData=data;
        // adItemData is read through data, so data must be non-null.
        this.adItemData=webData.getAdItemData();
        // Only the first material is kept, so the material list must hold at least one item or
        // get(0) throws.
        this.materialData = adItemData.getMaterialList().get(0);
        this.installChecker = installChecker;
    }
    
    /**
     * 打开 Deeplink
     */
    public void openDeeplink(String deeplink) {
        // A null or empty deeplink skips the conversion, but the debug line below is still
        // written.
        if (!StringUtils.isNullOrEmpty(deeplink)) {
            try {
                // The deeplink is rewritten by UrlConverter first and the result goes to
                // ApkInstaller.install; an exception from either is logged as a warning and not
                // passed to the page.
                String target = UrlConverter.convert(context, deeplink);
                ApkInstaller.install(context, target);
            } catch (Exception e) {
                Logger.warn(decode(STRINGS, 143, 155, 8050), "", e);
            }
        }
        Logger.debug(decode(STRINGS, 143, 155, 8050), decode(STRINGS, 155, 180, 33) + deeplink);
    }

	@Override
	public int getSdkBuild() {
		// Delegated to AdUtils so the page can read the SDK build number.
		return AdUtils.getSdkBuild();
	}
	
   private void installPackage(String pkgName, AdItemData adItemData) {
        // With no install callback registered in AdUtils the package is watched plainly; otherwise
        // that callback is handed to watchWithCallback together with the package and ad data.
        PkgInstallManager.InstallCallback installCallback = AdUtils.getInstallCallback();
        if (null == installCallback) {
            PkgInstallManager.getInstance(context).watch(pkgName, adItemData);
        } else {
            PkgInstallManager.getInstance(context).watchWithCallback(pkgName,installCallback, adItemData);
        }
    }

    private void tryInstallApp(String pkgName,String pkgVersion, String gpUrl, String deeplinkUrl, String apkUrl) {
        // Nothing is done when pkgName is null or empty, or when init supplied no checker.
        if (!StringUtils.isNullOrEmpty(pkgName) && installChecker != null) {
            // Each null link is replaced by the same placeholder slice in the log text, while
            // pkgVersion is appended as it is, even when null.
            String log = decode(STRINGS, 0, 20, 7179)
                    + pkgName + decode(STRINGS, 20, 27, 8075) + pkgVersion
                    + decode(STRINGS, 27, 39, 3241) + (gpUrl != null ? gpUrl : decode(STRINGS, 39, 43, 172))
                    + decode(STRINGS, 43, 57, 8606) + (deeplinkUrl != null ? deeplinkUrl : decode(STRINGS, 39, 43, 172))
                    + decode(STRINGS, 57, 73, 9222) + (apkUrl != null ? apkUrl : decode(STRINGS, 39, 43, 172));
            Logger.debug(decode(STRINGS, 73, 85, 8009), log);
            // materialData's extra info is sent when present, else an empty string; a true result
            // puts the package under install watch, and false only logs.
            if (installChecker.tryInstall(context, pkgName,pkgVersion,gpUrl,
                    materialData != null ? materialData.getExtraInfo() : "", deeplinkUrl, apkUrl)) {
                this.installPackage(pkgName, adItemData);
                Logger.debug(decode(STRINGS, 73, 85, 8009),
                        decode(STRINGS, 85, 104, 6012) + pkgName + decode(STRINGS, 104, 111, 1185));
            } else {
                Logger.debug(decode(STRINGS, 73, 85, 8009),
                        decode(STRINGS, 0, 20, 7179) + pkgName + decode(STRINGS, 111, 119, 6089));
            }
        }
    }

    private void handleUrl(String url) {
        try {
            // A null URL is logged as a placeholder; an empty URL or missing listener leads to no
            // open, and any exception is logged as a warning.
            Logger.debug(decode(STRINGS, 119, 131, 2830),
                    decode(STRINGS, 131, 139, 4923) + (url != null ? url : decode(STRINGS, 139, 143, 3774)));
            if (!StringUtils.isNullOrEmpty(url)) {
                if (null != pageListener) {
                    pageListener.openUrl(url);
                }
            }
        } catch (Exception e) {
            Logger.warn(decode(STRINGS, 119, 131, 2830), "", e);
        }
    }

    /**
     * 开始下载
     */
    @Override
    public void startDownload(String packageName, String url) {
        try {
            // A null packageName is logged as a placeholder slice.
            Logger.debug(decode(STRINGS, 180, 192, 5142), decode(STRINGS, 192, 217, 9269)
                    + (packageName != null ? packageName : decode(STRINGS, 217, 221, 8905)));
            // The download dialog path needs a package name, a checker, and both a download title
            // and content on the ad; if any is missing, the URL is opened directly through the
            // fallback task.
            if (!StringUtils.isNullOrEmpty(packageName) && installChecker != null
            		&& !StringUtils.isNullOrEmpty(webData.getAdItemData().getDownloadTitle())
            		&& !StringUtils.isNullOrEmpty(webData.getAdItemData().getDownloadContent())) {
                // Only onConfirm goes on to act, and it opens the url given to startDownload; the
                // action and link it receives are not read.
                installChecker.requestDownload(context, webData.getAdItemData().getDownloadTitle(),
                        webData.getAdItemData().getDownloadContent(), packageName,
                        new AdActionHandler.DownloadCallback(){

                    @Override
                    public void onCancel() {
                        // Cancelling only writes a debug line.
                        Logger.debug(decode(CALLBACK_STRINGS, 0, 12, 8678), decode(CALLBACK_STRINGS, 12, 47, 3046));
                    }

                    @Override
                    public void onConfirm(final int action, final String link) {
                        // The open is posted through ServiceExecutor.runOnMainThread instead of
                        // running inside the callback.
                        ServiceExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                handleUrl(url);
                                Logger.debug(decode(CALLBACK_TASK_STRINGS, 0, 12, -19127),
                                        decode(CALLBACK_TASK_STRINGS, 12, 52, -26498));
                            }
                        });
                    }
                });
            } else {
                // Same open-and-log task as after a confirm, posted the same way.
                ServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleUrl(url);
                        Logger.debug(decode(FALLBACK_TASK_STRINGS, 0, 12, -20595),
                                decode(FALLBACK_TASK_STRINGS, 12, 52, -22236));
                    }
                });
            }
        } catch (Exception e) {
            Logger.warn(decode(STRINGS, 180, 192, 5142), "", e);
        }
    }

    /**
     * 分发需要处理的动作
     *
     * @param url         跳转地址
     * @param packageName 包名
     * @param apkUrl      apk直链地址
     * @param action      行为类型
     */
    @Override
    public void dispatchAction(String url, String packageName,String pkgVersion, String apkUrl, int action) {
        // The log text is built before the checks, so every call is logged, even one that is
        // ignored.
        String log = decode(STRINGS, 221, 245, 7647) + packageName + decode(STRINGS, 245, 257, 4104) + action
                + decode(STRINGS, 257, 262, 2400) + url;
        Logger.debug(decode(STRINGS, 262, 274, 3536), log);
        if (null == pageListener) {
            return;
        }
        // Both url and packageName must be non-empty for any action, including 2 and 4, which pass
        // on only url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Codes 1 and 3 watch the package and then start a download, 5 opens url as a deeplink, 2
        // continues a download, 4 launches through url, 6 runs installAndCheck, and any other
        // value does nothing. For example, action 3 with url "u" and packageName "p" calls
        // installPackage("p", adItemData) and then startDownload("u", "p", pkgVersion, apkUrl).
        switch (action) {
            case 1:
            case 3:
                installPackage(packageName, adItemData);
                pageListener.startDownload(url, packageName,pkgVersion, apkUrl);
                break;
            case 5:
            	//deeplink拉活
                this.openDeeplink(url);
                break;
            case 2:
                pageListener.continueDownload(url);
                break;
            case 4:
                pageListener.launchApp(url);
                break;
            case 6:
                installAndCheck(packageName);
                break;
        }
    }



    /**
     * 处理点击事件
     */
    @Override
    public void handleAction(String downloadStatus, boolean silent) {
        try {
            //调用无deeplink点击处理
            this.handleClick(downloadStatus,silent,null,null);
        } catch (Exception e) {
            Logger.debug(decode(STRINGS, 274, 286, 2775), "", e);
        }
    }
    
    /**
     * 处理点击事件
     * @param deepLink deeplink链接
     */
    @Override
    public void handleClick(String downloadStatus, boolean silent,String deepLink,String apkUrl) {
        try {
        	if(webData!=null) {
       		    //调用安装处理
        		tryInstallApp(downloadStatus,webData.getWebData(), materialData.getTargetUrl(), deepLink,apkUrl);
        	}
        } catch (Exception e) {
            Logger.debug(decode(STRINGS, 286, 298, 3427), "", e);
        }
    }


    /**
     * 获取广告来源
     */
    @Override
    public String getAdSource() {
        // The channel value from AdUtils is reported as the ad source.
        return AdUtils.getChannel();
    }

    @Override
    public String getDownloadStatus(String pkgName, String link) {
        // An empty string is returned when there is no listener or either argument is empty.
        if (null == pageListener) {
            return "";
        }
        String status = "";
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(link)) {
            DownloadStatus result = pageListener.getDownloadStatus(pkgName, link);
            // A status of 102 makes this query also start a download, with empty version and apk
            // link.
            if (null != result && result.status == 102) {
                pageListener.startDownload(pkgName, link,"","");
            }
            try {
                // The JSON holds two numbers, the result's status and progress, both 0 when the
                // listener returned null; a result with status 102 and progress 40 yields 102 and
                // 40 after the download above starts. A JSONException leaves the returned string
                // empty.
                JSONObject json = new JSONObject();
                json.put(decode(STRINGS, 310, 318, 8260), (null != result ? result.status : 0));
                json.put(decode(STRINGS, 318, 327, 6352), null != result ? result.progress : 0);
                status = json.toString();
            } catch (JSONException e) {
                Logger.warn(decode(STRINGS, 298, 310, 1468), "", e);
            }
        }
        Logger.debug(decode(STRINGS, 298, 310, 1468), decode(STRINGS, 327, 348, 7144) + status);

        return status;
    }

    /**
     * 安装app
     */
    @Override
    public boolean installApp(String url) {
        // The argument is passed on as the package name that installAndCheck verifies.
        return installAndCheck(url);
    }

    /**
     * 关闭广告
     */
    @Override
    public void onPageClose() {
       try {
            // The page listener is closed before closeCallback is told, each is skipped when null,
            // and any exception is logged at debug level.
            if (null != pageListener) {
                pageListener.close();
            }
            if (null != closeCallback) {
                closeCallback.onClose();
            }
        } catch (Exception e) {
            Logger.debug(decode(STRINGS, 348, 360, 4747), "", e);
        }
    }

    @Override
    public void onInstallComplete(String pkgName, String apkUrl) {
        // The package is put under watch and the apk link logged only when the checker's
        // handleInstalled returns true.
        if (!StringUtils.isNullOrEmpty(pkgName) && installChecker != null
                && installChecker.handleInstalled(context, pkgName)) {
            this.installPackage(pkgName, adItemData);
            String log = decode(STRINGS, 360, 393, 6856) + apkUrl + decode(STRINGS, 393, 400, 2407);
            Logger.debug(decode(STRINGS, 400, 412, 4982), log);
        }
    }

    public boolean installAndCheck(String pkgName) {
        // false is returned for an empty name or no checker; otherwise checkApp's result is
        // returned as it is.
        if (!StringUtils.isNullOrEmpty(pkgName) && installChecker != null) {
            boolean status = installChecker.checkApp(context, pkgName);
            // A positive check notifies the global install callback only when the ad enables
            // install callbacks and a callback is registered.
            if (status && this.webData.getAdItemData().isInstallCallbackEnabled()) {
                PkgInstallManager.InstallCallback installCallback = AdUtils.getInstallCallback();
                if (null != installCallback) {
                    installCallback.onInstalled(this.webData.getAdItemData(), pkgName);
                }
            }
            return status;
        }
        return false;
    }
    

    @Override
    public String getWebData() {
        // An empty string is returned before init has set webData.
        if(webData==null) {
        	return "";
        }
        return webData.getWebData();
    }

    @Override
    public void onPackageReplaced(String pkgName, String apkUrl) {
        // Same flow as onInstallComplete, gated by handleReplaced instead of handleInstalled.
        if (!StringUtils.isNullOrEmpty(pkgName) && installChecker != null
                && installChecker.handleReplaced(context, pkgName)) {
            this.installPackage(pkgName, adItemData);
            String log = decode(STRINGS, 412, 445, 7681) + apkUrl + decode(STRINGS, 445, 452, 6378);
            Logger.debug(decode(STRINGS, 452, 464, 3494), log);
        }
    }
}
