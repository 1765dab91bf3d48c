/*
 * Static helpers for the ad SDK, working on ad data and on the device, installed apps, stored
 * values and process state. They choose display modes and sizes from the first material of an ad,
 * and store long values in one lazily created PrefsStore. They expand marker-delimited macros in
 * URLs with device and app values, open deep links, installed apps and instant apps, and report
 * stats on success. They also check click types and service readiness, inspect activities and
 * processes, hash ad signatures and grab video frames. Shared state is the PrefsStore singleton, a
 * weak install callback and AdConfig's channel, initialized and enabled fields; isServiceReady can
 * switch enabled off as a side effect.
 */
package com.ixtavio.mobad.cmn.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.oplus.instant.router.callback.Callback;
import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.an.crypto.StringCodec;
import com.ixtavio.cmn.an.crypto.UrlCoder;
import com.ixtavio.cmn.an.prefs.PrefsStore;
import com.ixtavio.cmn.an.device.net.NetworkUtils;
import com.ixtavio.cmn.an.h.operator.OperatorUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.DeviceIdUtils;
import com.ixtavio.cmn.an.sys.DeviceInfo;
import com.ixtavio.cmn.an.sys.OsInfo;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.biz.app.AppPackages;
import com.ixtavio.cmn.file.FileHelper;
import com.ixtavio.cmn.ui.widget.dialog.ConfirmDialog;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.FloatLayerData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.identity.OpenIdManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdUtils {
    /**
     * Created on first use by getCache; volatile so the double-checked locking there never hands
     * out a half-built store.
     */
    private static volatile PrefsStore cacheInstance;
    private static short[] encodedChars = {};
    /**
     * Zero-length array used only as the monitor guarding creation of cacheInstance.
     */
    private static final byte[] cacheLock = new byte[0];
    private static final byte[] emptyBuffer = new byte[0];
    /**
     * Held weakly, so the install callback does not keep its owner alive; callers must keep their
     * own strong reference.
     */
    private static WeakReference<PkgInstallManager.InstallCallback> installCallbackRef = null;
    /**
     * Decoded once at class load; getMarkerIndex searches URLs for its last occurrence.
     */
    private static final String urlMarker = StringCodec.decode(decode(0, 24, 3072));

    // Decodes an entry of the obfuscated string table.
    private static String decode(int beginIndex, int endIndexExclusive, int key) {
        // Each output character is the table entry at the same offset XORed with the key; the
        // range length is the output length.
        char[] chars = new char[endIndexExclusive - beginIndex];
        for (int i = 0; i < endIndexExclusive - beginIndex; i++)
            chars[i] = (char) (encodedChars[beginIndex + i] ^ key);
        return new String(chars);
    }

    public static int getNetworkType(Context context) {
        // Stays 0 when the context is null or the operator name matches none of the three table
        // strings.
        int result = 0;
        if (context != null) {
            String providersName = OperatorUtils.getOperator(context);
            if (providersName.equals(decode(30, 36, 3901))) {
                result = 1;
            }
            else if (providersName.equals(decode(24, 30, 6056))) {
                result = 3;
            }
            else if (providersName.equals(decode(36, 43, 2592))) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * Returns 0 when the context, ad, material list, first material or its float layer data is
     * missing. If both float-layer files are missing, it ignores the styles and returns 1 for
     * portrait and 2 for landscape. Otherwise styles 0, 1 and 2 map to 1, 3, 5 in portrait and to
     * 2, 4, 5 in landscape, and any other style gives 0. For example, a landscape screen with a
     * file present and landscapeStyle 1 gives 4.
     */
    public static int getDisplayMode(Context context, AdItemData adItemData) {
        MaterialData materialData = null;
        if (null == context || null == adItemData || null == adItemData.getMaterialDataList() || adItemData.getMaterialDataList().size() <= 0) {
            return 0;
        }

        // Only the first material decides the mode; later entries are ignored.
        materialData = adItemData.getMaterialDataList().get(0);

        if (null == materialData)
            return 0;

        FloatLayerData floatLayerData = materialData.getFloatLayerData();
        if (null == floatLayerData)
            return 0;
        boolean portrait = isPortrait(context);
        if (isSecondaryFileMissing(floatLayerData) && isPrimaryFileMissing(floatLayerData)) {
            if (portrait)
                return 1;
            else
                return 2;
        }
        else {
            if (portrait) {

                if (materialData.portraitStyle == 0) {
                    return 1;
                }
                else if (materialData.portraitStyle == 1) {
                    return 3;
                }
                else if (materialData.portraitStyle == 2) {
                    return 5;
                }
                else {
                    return 0;
                }

            }
            else {
                if (materialData.landscapeStyle == 0) {
                    return 2;
                }
                else if (materialData.landscapeStyle == 1) {
                    return 4;
                }
                else if (materialData.landscapeStyle == 2) {
                    return 5;
                }
                else {
                    return 0;
                }

            }
        }
    }

    public static int getVersionCode() {
        // Fixed value; buildAdInfo stores it as the page type.
        return 220;
    }

    /**
     * Only the first secondary file entry is checked. It counts as missing when the list is null
     * or empty, the entry is null, its path is empty, no file exists at that path, or the check
     * throws.
     */
    private static final boolean isSecondaryFileMissing(FloatLayerData layerData) {
        if (null == layerData.getSecondaryFileList() || layerData.getSecondaryFileList().size() <= 0 || layerData.getSecondaryFileList().get(0) == null || TextUtils.isEmpty(layerData.getSecondaryFileList().get(0).getPath())) {
            return true;
        }
        try {
            String filePath = layerData.getSecondaryFileList().get(0).getPath();
            File file = new File(filePath);
            return !file.exists();
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * Same rule as isSecondaryFileMissing, applied to the first entry of the primary file list.
     */
    public static final boolean isPrimaryFileMissing(FloatLayerData layerData) {
        if (null == layerData.getPrimaryFileList() || layerData.getPrimaryFileList().size() <= 0 || layerData.getPrimaryFileList().get(0) == null || TextUtils.isEmpty(layerData.getPrimaryFileList().get(0).getPath())) {
            return true;
        }
        try {
            String filePath = layerData.getPrimaryFileList().get(0).getPath();
            File file = new File(filePath);
            return !file.exists();
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * A null context counts as portrait; rotations of 0 and 180 are portrait and any other value,
     * such as 90 or 270, is landscape.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        int rotation = DisplayUtils.getRotation(context);
        return (rotation == 0 || rotation == 180);
    }

    /**
     * Counts direct entries of a directory, subdirectories included, without recursing. It returns
     * 0 for a null path, a path that is not a directory, a listing that comes back null, or any
     * exception, and logs the path and count in every case.
     */
    public static int countFiles(File filepath) {
        String tag = decode(43, 48, 4128);
        int n = 0;
        if (filepath != null) {
            try {
                if (filepath.isDirectory()) {
                    File[] files = filepath.listFiles();
                    if (null != files) {
                        n = files.length;
                    }
                }
            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.debug(tag, decode(48, 79, 4682)
                + ((null != filepath) ? filepath.getAbsolutePath() : decode(79, 83, 6356))
                + decode(83, 90, 3123)
                + n);
        return n;
    }

    public static int countFilesByPath(String filepath) {
        int n = 0;
        try {
            // Null or empty paths give 0 without touching the file system.
            if (!StringUtils.isEmpty(filepath)) {
                n = countFiles(new File(filepath));
            }
        }
        catch (Exception e) {
            Logger.error(decode(809, 814, 8439), "", e);
        }
        return n;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. The
     * Activity check comes before unwrapping because an Activity is itself a ContextWrapper. It
     * returns null for a null view or when the chain ends at a non-wrapper context.
     */
    private static Activity findActivity(View view) {
        String tag = decode(90, 95, 5460);
        if (view != null) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                Logger.debug(tag, decode(95, 128, 9144));
                if (context instanceof Activity) {
                    Logger.debug(tag, decode(128, 155, 4434));
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        Logger.debug(tag, decode(155, 173, 2404));
        return null;
    }

    /**
     * Package-private entry used by ActivityCallbackTask; a null result tells that task to skip
     * the dialog and succeed.
     */
    static ConfirmDialog buildConfirmDialog(Context context, View view) {
        return createConfirmDialog(context, view);
    }

    public static AdClickHandler.ConfirmListenerHolder createActivityCallback(Activity activity) {
        // Passes no view, so a dialog can later be built only because the Activity itself is the
        // context.
        return createCallback((Context) activity, (View) null);
    }

    public static AdClickHandler.ConfirmListenerHolder createCallback(Context context, View view) {
        return new ActivityConfirmListener(context, view);
    }

    /**
     * The context is used when it is an Activity. Otherwise the search starts from the content
     * view of the given view's root, so any view in the window will do. Without an Activity no
     * dialog can be shown, so null is returned.
     */
    private static ConfirmDialog createConfirmDialog(Context context, View view) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        else if (view != null) {
            activity = findActivity(view.getRootView().findViewById(android.R.id.content));
        }
        if (null == activity) {
            return null;
        }
        return new ConfirmDialog(activity);
    }

    /**
     * Returns null when either argument is null or the package manager does not know the
     * component; that lookup failure is logged as a warning, not rethrown.
     */
    public static final ActivityInfo getActivityInfo(Context context, Class activityClazz) {
        ActivityInfo activityInfo = null;
        if (context != null && activityClazz != null) {
            try {
                ComponentName componentName = new ComponentName(context, activityClazz);
                activityInfo = context.getPackageManager().getActivityInfo(componentName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                Logger.warn(decode(173, 178, 2710), "", e);
            }
        }
        return activityInfo;
    }

    /**
     * Returns the runtime class name of the activity, or an empty string if reading it throws;
     * isTopActivity compares this against the top task's class name.
     */
    private static String getActivityClassName(Activity activity) {
        String tag = decode(1094, 1099, 4151);
        String activityName = "";
        try {
            activityName = activity.getClass().getName();
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1099, 1120, 9544)
                + ((null != activityName) ? activityName : decode(1120, 1124, 2556)));
        return activityName;
    }

    /**
     * Fills a PageInfo whose fields hold these values: page name is the channel, page URL is the
     * slot id, width is sdkId, height and duration are the second and first numbers from
     * getSizeByType, content is the package name and page type is the version code. For sdkId 2
     * that gives height 600 and duration 720; an unknown sdkId leaves both at 0. It returns null
     * for a null context or empty slot id.
     */
    public static PageInfo buildAdInfo(Context context, String slotId, int sdkId, String packageName) {
        if (context == null || StringUtils.isEmpty(slotId)) {
            return null;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageName(getChannel());
        pageInfo.setPageUrl(slotId);
        pageInfo.setWidth(sdkId);

        int[] size = getSizeByType(context, sdkId);
        pageInfo.setHeight(size[1]);
        pageInfo.setDuration(size[0]);

        pageInfo.setContent(packageName);
        pageInfo.setPageType(getVersionCode());
        return pageInfo;
    }

    /**
     * Returns the first file of the first material, or null as soon as any level (ad, material
     * list, material, file list) is missing or empty.
     */
    public static MaterialFileData getFirstMaterialFile(AdItemData adItemData) {
        if (adItemData != null) {

            List<MaterialData> materialDatas = adItemData.getMaterialDataList();
            if (materialDatas != null && materialDatas.size() > 0) {
                MaterialData materialData = materialDatas.get(0);
                if (materialData != null) {
                    List<MaterialFileData> materialFileDatas = materialData.getMaterialFileList();
                    if (materialFileDatas != null && materialFileDatas.size() > 0) {
                        return materialFileDatas.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a two-element array whose first element goes to PageInfo duration and second to
     * height in buildAdInfo. Types 1 and 2 are fixed pairs. Types 3 and 6 pair 1080 with a height
     * chosen by aspect ratio. Type 5 uses the real screen width and height, and any other type
     * leaves both at 0.
     */
    private static int[] getSizeByType(Context context, int type) {

        int[] size = new int[2];

        switch (type) {
            case 1:
                size[0] = 1080;
                size[1] = 171;
                break;
            case 2:
                size[0] = 720;
                size[1] = 600;
                break;
            case 3:
            case 6:
                size[0] = 1080;
                size[1] = getScreenHeightCode(context);
                break;
            case 5:
                size[0] = DisplayUtils.getScreenWidth(context);
                size[1] = DisplayUtils.getScreenHeight(context);
                break;
            default:
                break;
        }

        return size;
    }

    // Picks a height for the screen's aspect ratio.
    private static int getScreenHeightCode(Context context) {
        // Aspect ratio 2.1111112 exactly or anything from 2.1666667 up gives 1872; exactly 2.0 or
        // 2.0370371 gives 1752; every other ratio, such as 1.7777778 or 2.05, falls through to
        // 1512.
        DisplayUtils.getAspectRatio(context);
        if (isMidDensity(context) || isHighDensity(context)) {
            return 1872;
        }
        else if (isDefaultDensity(context)) {
            return 1752;
        }
        return 1512;
    }

    private static boolean isMidDensity(Context context) {
        boolean sign = false;
        // Exact float equality against the aspect ratio, not a density value, so a ratio that
        // differs in the last bit does not match.
        if (2.1111112F == DisplayUtils.getAspectRatio(context)) {
            sign = true;
        }
        String msg = decode(1807, 1833, 1470) + sign;
        Logger.debug(decode(1833, 1838, 3913), msg);
        return sign;
    }

    private static boolean isDefaultDensity(Context context) {
        float rate = DisplayUtils.getAspectRatio(context);
        // Matches only these two exact ratios; the result is logged before being returned.
        boolean sign = (2.0F == rate || 2.0370371F == rate);
        String msg = decode(1889, 1913, 9306) + sign;
        Logger.debug(decode(1913, 1918, 1999), msg);
        return sign;
    }

    private static boolean isHighDensity(Context context) {
        boolean sign = false;
        // Unlike the two other checks this one is a threshold: every ratio at or above 2.1666667
        // matches.
        if (2.1666667F <= DisplayUtils.getAspectRatio(context)) {
            sign = true;
        }
        String msg = decode(1776, 1802, 1709) + sign;
        Logger.debug(decode(1802, 1807, 6011), msg);
        return sign;
    }

    public static String getChannel() {
        // Reads the value last stored by setChannel.
        return AdConfig.channel;
    }

    public static int getSdkBuild() {
        return 421000;
    }

    /**
     * Codes 10402 through 10412 each map to their own fixed text from the string table; any other
     * code, including 0 and negatives, gives an empty string.
     */
    public static String getTextForCode(int srcErrorCode) {
        String errorMsg;
        switch (srcErrorCode) {
            case 10402:
                errorMsg = decode(436, 453, 7499);
                break;
            case 10403:
                errorMsg = decode(412, 436, 5246);
                break;
            case 10404:
                errorMsg = decode(394, 412, 3270);
                break;
            case 10405:
                errorMsg = decode(335, 394, 8995);
                break;
            case 10406:
                errorMsg = decode(291, 335, 6840);
                break;
            case 10407:
                errorMsg = decode(269, 291, 6311);
                break;
            case 10408:
                errorMsg = decode(252, 269, 5527);
                break;
            case 10409:
                errorMsg = decode(235, 252, 7084);
                break;
            case 10410:
                errorMsg = decode(218, 235, 4341);
                break;
            case 10411:
                errorMsg = decode(199, 218, 8954);
                break;
            case 10412:
                errorMsg = decode(178, 199, 2912);
                break;
            default:
                errorMsg = "";
                break;
        }
        return errorMsg;
    }

    /**
     * Double-checked lazy creation: the unsynchronized read covers the common case, and the second
     * read inside the lock stops two threads from each creating a store. Only the context passed
     * on the first call is used; later contexts are ignored once the store exists.
     */
    private static PrefsStore getCache(Context context) {
        PrefsStore instance = cacheInstance;
        if (instance == null) {
            synchronized (cacheLock) {
                instance = cacheInstance;
                if (instance == null) {
                    instance = new PrefsStore(context, decode(1936, 1954, 5142), 0);
                    cacheInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a null context or an empty key; storage failures are logged and not passed
     * to the caller.
     */
    public static void putLongValue(Context context, String key, long value) {
        String tag = decode(544, 549, 6444);
        try {
            if (context != null && !StringUtils.isEmpty(key)) {
                getCache(context).put(key, Long.valueOf(value));
                Logger.debug(tag, decode(549, 571, 6959) + key + decode(571, 582, 3913) + value);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
    }

    /**
     * Returns 0 for a missing key, a null context, an empty key or a failed read, so a stored 0
     * cannot be told apart from an absent one.
     */
    public static long getLongValue(Context context, String key) {
        String tag = decode(1358, 1363, 4011);
        long value = 0L;
        try {
            if (context != null && !StringUtils.isEmpty(key)) {
                value = getCache(context).getLong(key, 0L);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1363, 1385, 7969)
                + ((null != key) ? key : decode(1385, 1389, 6256))
                + decode(1389, 1400, 3508) + value);
        return value;
    }

    /**
     * Copies only entries whose stored value is a Long, so other types under the same store are
     * skipped. It returns null for a null context, and if iteration throws part way it returns the
     * entries copied so far.
     */
    public static Map<String, Long> getAllLongValues(Context context) {
        String tag = decode(889, 894, 25);
        Map<String, Long> longMap = null;
        try {
            if (context != null) {
                longMap = new HashMap<>();
                for (Map.Entry<String, ?> entry : getCache(context).getAll().entrySet()) {
                    if (entry.getValue() instanceof Long) {
                        longMap.put(entry.getKey(), (Long) entry.getValue());
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(894, 916, 3612)
                + ((null != longMap) ? longMap.size() : decode(916, 920, 1269)));
        return longMap;
    }

    /**
     * Ignored for a null context or empty key; failures are logged only.
     */
    public static void removeValue(Context context, String key) {
        String tag = decode(1480, 1485, 3662);
        try {
            if (context != null && !StringUtils.isEmpty(key)) {
                getCache(context).remove(key);
                Logger.debug(tag, decode(1485, 1510, 8408) + key);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
    }

    public static String getFixedString() {
        // Always returns the same fixed text from the string table.
        return decode(1739, 1776, 6451);
    }

    // Replaces each macro enclosed by markers with its value; unresolved macros stay as written.
    public static String replaceMacros(Context context, String srcUrl, int[] adSizes, long exposureTime) {
        // The URL is returned unchanged when the context is null, the URL is empty or it contains
        // no marker.
        String desUrl = srcUrl;
        String logMsg = decode(453, 488, 7672) + ((srcUrl != null) ? desUrl : decode(488, 492, 4234));
        String logTag = decode(492, 497, 3377);
        Logger.debug(logTag, logMsg);
        if (context != null && !StringUtils.isEmpty(srcUrl) && srcUrl.length() > 0) {
            // The marker is a single character; a macro is the text between an opening and the
            // next closing marker.
            String FLAG_VAR = decode(497, 498, 3544);

            int indexFirst = srcUrl.indexOf(FLAG_VAR);
            StringBuilder sb = new StringBuilder();

            if (-1 != indexFirst) {
                int startIndex = 0;
                // Text before the first marker is copied as is; srcTest then starts at that
                // marker, so startIndex 0 is the first opening marker.
                sb.append(srcUrl.substring(0, indexFirst));
                String srcTest = srcUrl.substring(indexFirst);

                // Each pass resolves one macro and copies the plain text after it up to the next
                // marker, which becomes the next opening marker. Trace: for text a, marker, X,
                // marker, b, marker, c with X resolving to 1, the first pass appends 1 and b. The
                // second pass finds no closing marker and appends the final marker and c, giving
                // a1b, marker, c.
                while (true) {
                    int macroStart = startIndex + 1;
                    int indexLast = srcTest.indexOf(FLAG_VAR, macroStart);

                    if (-1 != indexLast) {
                        String strRst = resolveMacro(context, srcTest.substring(macroStart, indexLast), adSizes, exposureTime);
                        // An empty value, whether from an unknown name or a name deliberately
                        // mapped to an empty string, keeps the macro with both markers as written.
                        if (StringUtils.isEmpty(strRst)) {
                            strRst = srcTest.substring(startIndex, indexLast + 1);
                        }
                        sb.append(strRst);

                        int textStart = indexLast + 1;
                        startIndex = srcTest.indexOf(FLAG_VAR, textStart);

                        // When another marker follows, only the text up to it is copied and the
                        // loop goes on from there; otherwise the rest of the string is copied and
                        // the loop ends below.
                        if ((-1 != startIndex) && (startIndex >= indexLast)) {
                            sb.append(srcTest.substring(textStart, startIndex));
                        }
                        else {
                            sb.append(srcTest.substring(textStart));
                        }
                    }
                    else {
                        // An opening marker without a closing one is kept as plain text together
                        // with everything after it.
                        sb.append(srcTest.substring(startIndex));
                    }

                    if ((-1 == startIndex) || (-1 == indexLast)) {
                        desUrl = sb.toString();
                        break;
                    }
                }
            }
        }
        Logger.debug(logTag, decode(498, 532, 9316) + desUrl);
        return desUrl;
    }


    /**
     * Compares the macro name with a fixed set of table names. Values include ROM and OS version,
     * model, brand, screen width and height, package name and version name, network code, the
     * operator number from getNetworkType, a system property, the exposure time and the device id.
     * Two names map to an empty string on purpose. Size names read adSizes elements 0 to 3 only
     * when the array has exactly four elements, and use the fixed fallback text otherwise. It
     * never returns null: unknown names, a null context, an empty name or an exception before
     * assignment all give an empty string.
     */
    private static String resolveMacro(Context context, String padKey, int[] adSizes, long exposureTime) {
        String logTag = decode(814, 819, 1741);
        String padValue = null;
        String fallbackValue = decode(819, 823, 6617);

        try {
            if (null != context && !StringUtils.isEmpty(padKey)) {
                if (padKey.equals(decode(839, 841, 3257))) {
                    // This name always maps to the same fixed text, independent of the device.
                    padValue = decode(867, 874, 3050);
                }
                else if (padKey.equals(decode(837, 839, 5627))) {
                    padValue = OsInfo.getRomVersion();
                }
                else if (padKey.equals(decode(856, 857, 61))) {
                    padValue = OsInfo.getOsVersion();
                }
                else if (padKey.equals(decode(826, 829, 9153))) {
                    padValue = DeviceInfo.getModel();
                }
                else if (padKey.equals(decode(858, 859, 9664))) {
                    padValue = DeviceInfo.getBrand();
                }
                else if (padKey.equals(decode(855, 856, 5863))) {
                    padValue = DisplayUtils.getScreenWidth(context) + "";
                }
                else if (padKey.equals(decode(857, 858, 6873))) {
                    padValue = DisplayUtils.getScreenHeight(context) + "";
                }
                else if (padKey.equals(decode(823, 826, 7787))) {
                    padValue = context.getPackageName();
                }
                else if (padKey.equals(decode(853, 855, 8488))) {
                    padValue = PackageUtils.getVersionName(context, context.getPackageName());
                }
                else if (padKey.equals(decode(841, 843, 7784))) {
                    padValue = NetworkUtils.getNetworkCode(context);
                }
                else if (padKey.equals(decode(849, 851, 6858))) {
                    padValue = getNetworkType(context) + "";
                }
                else if (padKey.equals(decode(833, 835, 4517))) {
                    padValue = getSystemProperty();
                }
                else if (padKey.equals(decode(835, 837, 5778)) || padKey.equals(decode(847, 849, 5760))) {
                    padValue = "";
                }
                else if (padKey.equals(decode(859, 867, 571))) {
                    padValue = exposureTime + "";
                }
                else if (padKey.equals(decode(845, 847, 1093))) {
                    padValue = (null != adSizes && adSizes.length == 4) ? adSizes[0] + "" : fallbackValue;
                }
                else if (padKey.equals(decode(843, 845, 5418))) {
                    padValue = (null != adSizes && adSizes.length == 4) ? adSizes[1] + "" : fallbackValue;
                }
                else if (padKey.equals(decode(831, 833, 6516))) {
                    padValue = (null != adSizes && adSizes.length == 4) ? adSizes[2] + "" : fallbackValue;
                }
                else if (padKey.equals(decode(829, 831, 904))) {
                    padValue = (null != adSizes && adSizes.length == 4) ? adSizes[3] + "" : fallbackValue;
                }
                else if (padKey.equals(decode(851, 853, 4578))) {
                    padValue = DeviceIdUtils.getId(context);
                }
            }
            String nullText = decode(878, 882, 5463);
            String logMsg = decode(874, 878, 7133)
                    + ((null != padKey) ? padKey : nullText)
                    + decode(882, 889, 8858)
                    + ((null != padValue) ? padValue : nullText);
            Logger.debug(logTag, logMsg);
        }
        catch (Exception e) {
            Logger.error(logTag, "", e);
        }

        // Normalized so callers can test with StringUtils.isEmpty and keep the original macro
        // text.
        if (null == padValue)
            padValue = "";

        return padValue;
    }

    /**
     * Three gates in order: the click type check, then the connection type must not equal a fixed
     * table string (ignoring case), then service readiness. The last gate runs only if the first
     * two pass, and it can switch AdConfig.enabled off as a side effect.
     */
    public static boolean checkAdCondition(Context context, AdItemData adItemData, ClickType clickType) {
        if (!checkMaterialType(adItemData, clickType)) {
            return false;
        }
        final String networkType = NetworkUtils.getConnectionType(context);
        if (decode(663, 667, 4514).equalsIgnoreCase(networkType)) {
            return false;
        }
        return isServiceReady();
    }

    public static boolean isLegacyOs() {
        // True for API level 29 and below.
        return Build.VERSION.SDK_INT <= 29;
    }

    /**
     * Starts an activity for the URL with the action and category from the string table. The
     * component is cleared so the system resolves the target. 0x10000000 is
     * Intent.FLAG_ACTIVITY_NEW_TASK, needed because the context may not be an Activity. It returns
     * true only if a handler exists and the start did not throw.
     */
    public static boolean openDeepLink(Context context, String deepLinkUrl) {

        String tag = decode(970, 975, 6949);
        boolean isSuccess = false;
        try {
            if (null != context && !StringUtils.isEmpty(deepLinkUrl)) {
                Intent intent = new Intent(decode(975, 1001, 2248), Uri.parse(deepLinkUrl));
                intent.addCategory(decode(1001, 1034, 2499));
                intent.setComponent(null);
                intent.addFlags(0x10000000);
                if (PackageUtils.canHandleIntent(context, intent)) {
                    context.startActivity(intent);
                    isSuccess = true;
                }
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.info(tag, decode(1034, 1058, 7094)
                + ((null != deepLinkUrl) ? deepLinkUrl : decode(1058, 1062, 4580))
                + decode(1062, 1069, 9311)
                + isSuccess);
        return isSuccess;
    }

    /**
     * Goes beyond checking: when the package is installed it also launches it, and the result is
     * whether that launch succeeded, so a caller using this as a pure check would start the app.
     */
    public static boolean isAppInstalled(Context context, String pkg) {

        String tag = decode(711, 716, 4362);
        boolean isSuccess = false;
        try {
            if (null != context && !StringUtils.isEmpty(pkg)) {
                if (PackageUtils.isInstalled(context, pkg)) {
                    isSuccess = PackageUtils.launchApp(context, pkg);
                }
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.info(tag, decode(716, 742, 3237)
                + ((null != pkg) ? pkg : decode(742, 746, 6107))
                + decode(746, 754, 6691)
                + isSuccess);
        return isSuccess;
    }

    /**
     * Tries the material's deep link first and reports the event with its extras variant. If that
     * fails, it launches the package when installed and reports with the size variant. Both
     * reports use the first material of the ad's list, not the materialData argument. Null
     * arguments give false without logging; an exception is logged and leaves the result as it
     * stood.
     */
    public static boolean openAdTarget(Context context, AdItemData adItemData, MaterialData
            materialData, int[] expValue) {
        String tag = decode(667, 672, 6514);

        if (null == context || null == adItemData || null == materialData)
            return false;

        final String deepLinkUrl = materialData.getDeepLinkUrl();
        final String pkgName = materialData.getPackageName();
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(deepLinkUrl) && AdUtils.openDeepLink(context, deepLinkUrl)) {
                AdStatReporter.reportAdEventWithFlagSizeExtras(context, adItemData.getPosId(),
                                                               adItemData, adItemData
                                                                           .getMaterialDataList().get(0), true, expValue, null);
                isSuccess = true;
            }
            else if (AdUtils.isAppInstalled(context, pkgName)) {
                AdStatReporter.reportAdEventWithSizes(context, adItemData, adItemData.getMaterialDataList().get(0),
                                                      true, expValue);
                isSuccess = true;
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        String nullText = decode(690, 694, 7722);
        Logger.info(tag, decode(672, 690, 683)
                + ((null != deepLinkUrl) ? deepLinkUrl : nullText)
                + decode(694, 703, 4021)
                + ((null != pkgName) ? pkgName : nullText)
                + decode(703, 711, 411)
                + isSuccess);
        return isSuccess;

    }

    /**
     * The pkg argument is parsed as the intent's data URI. The intent is pinned to the package
     * from AppPackages.getTargetPackage, which must be installed and enabled, or the method
     * returns false before starting anything. Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK
     * because Android requires it there.
     */
    public static boolean openApp(Context context, String pkg) {
        boolean isSuccess = false;
        String tag = decode(1621, 1626, 8028);
        if (context != null && !TextUtils.isEmpty(pkg)) {
            try {
                Intent appIntent = new Intent(decode(1626, 1652, 8280), Uri.parse(pkg));
                String appPkgName = AppPackages.getTargetPackage(context);
                Logger.debug(tag, decode(1652, 1666, 1976)
                        + appPkgName);
                if (!isInstalled(context, appPkgName)) {
                    Logger.info(tag, decode(1666, 1683, 8562));
                    return false;
                }
                appIntent.setPackage(appPkgName);
                if (context instanceof Activity) {
                    ((Activity) context).startActivity(appIntent);
                }
                else {
                    appIntent.addFlags(0x10000000);
                    context.startActivity(appIntent);
                }
                isSuccess = true;
            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.info(tag, decode(1683, 1719, 4432)
                + isSuccess);
        return isSuccess;
    }

    /**
     * True only when the package is both installed and enabled; any exception counts as false.
     */
    private static boolean isInstalled(Context context, String pkgName) {
        String tag = decode(1838, 1843, 6404);
        boolean isSuccess = false;
        try {
            if (null != context && PackageUtils.isInstalled(context, pkgName) && isAppEnabled(context, pkgName)) {
                isSuccess = true;
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1843, 1857, 8987)
                + isSuccess);
        return isSuccess;
    }

    /**
     * True only when application info exists and reports the app enabled; a lookup that throws
     * gives false.
     */
    private static boolean isAppEnabled(Context context, String pkgName) {
        String tag = decode(1918, 1923, 8308);
        boolean isSuccess = false;
        try {
            if (PackageUtils.getApplicationInfo(context, pkgName) != null
                    && PackageUtils.getApplicationInfo(context, pkgName).enabled) {
                isSuccess = true;
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1923, 1936, 6120)
                + isSuccess);
        return isSuccess;
    }

    /**
     * For each click type, the first material's matching click type field must be 2 and its jump
     * type must also be 2. For example, BUTTON with buttonClickType 2 and jumpType 1 gives false.
     * A null ad, an empty material list or an unlisted type gives false.
     */
    public static boolean checkMaterialType(AdItemData itemData, ClickType type) {
        boolean resultBool = itemData != null && itemData.getMaterialDataList() != null && itemData.getMaterialDataList().size() > 0;
        if (resultBool) {
            switch (type) {
                case VIDEO:
                    if (2 == itemData.getMaterialDataList().get(0).getVideoClickType() && 2 == itemData.getMaterialDataList().get(0)
                                                                      .getJumpType()) {
                        resultBool = true;
                    }
                    else {
                        resultBool = false;
                    }
                    break;
                case MATERIAL:
                    if (2 == itemData.getMaterialDataList().get(0).getMaterialClickType() && 2 == itemData.getMaterialDataList().get(0)
                                                                      .getJumpType()) {
                        resultBool = true;
                    }
                    else {
                        resultBool = false;
                    }
                    break;
                case FLOAT_LAYER:
                    if (2 == itemData.getMaterialDataList().get(0).getFloatLayerClickType() && 2 == itemData.getMaterialDataList().get(0)
                                                                      .getJumpType()) {
                        resultBool = true;
                    }
                    else {
                        resultBool = false;
                    }
                    break;
                case INTERACTION:
                    if (2 == itemData.getMaterialDataList().get(0).getInteractionClickType() && 2 == itemData.getMaterialDataList().get(0)
                                                                      .getJumpType()) {
                        resultBool = true;
                    }
                    else {
                        resultBool = false;
                    }
                    break;
                case BUTTON:
                    if (2 == itemData.getMaterialDataList().get(0).getButtonClickType() && 2 == itemData.getMaterialDataList().get(0)
                                                                      .getJumpType()) {
                        resultBool = true;
                    }
                    else {
                        resultBool = false;
                    }
                    break;
                default:
                    resultBool = false;
                    break;

            }
        }
        String log = decode(754, 773, 6259) + resultBool;
        Logger.debug(decode(773, 778, 3903), log);
        return resultBool;
    }

    /**
     * True when the button, material or video click type is 3 together with jump type 2; float
     * layer and interaction click types are not considered. A null material gives false.
     */
    public static boolean hasClickTypeThree(MaterialData materialData) {
        String tag = decode(778, 783, 7319);
        boolean result = false;
        if (materialData != null) {
            try {
                if ((3 == materialData.getButtonClickType() && 2 == materialData.getJumpType())
                        || (3 == materialData.getMaterialClickType() && 2 == materialData.getJumpType())
                        || (3 == materialData.getVideoClickType() && 2 == materialData.getJumpType())) {
                    result = true;
                }
            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.debug(tag, decode(783, 809, 8642) + result);
        return result;
    }

    public static boolean isInitialized() {
        return AdConfig.initialized;
    }

    /**
     * Only sets the flag; checkInitialized reads it on each call.
     */
    public static void setInitialized() {
        AdConfig.initialized = true;
        Logger.debug(decode(920, 925, 1572), decode(925, 942, 2819));
    }

    public static boolean isKitKatOrAbove() {
        return OsInfo.getSdkVersion() >= 19;
    }

    /**
     * True only on API 19 or higher with initialization done. Each failing case logs its own
     * notice and returns false, and an older OS fails even when initialized.
     */
    public static boolean checkInitialized() {
        String tag = decode(1510, 1515, 9003);
        String msg;
        if (isKitKatOrAbove()) {
            if (isInitialized()) {
                return true;
            }
            msg = decode(1515, 1542, 1245);
        }
        else {
            msg = decode(1542, 1581, 5149);
        }
        Logger.notice(tag, msg);
        return false;
    }

    public static void setEnableFlag(boolean flag) {
        // Re-enables or disables the service flag that isServiceReady reads; it is the only way
        // shown here to undo the automatic disabling there.
        AdConfig.enabled = flag;
    }

    private static volatile boolean confirmShowing;

    /**
     * Whether a click's second confirmation is showing; the confirmation clears it when the click
     * goes on.
     */
    public static void setConfirmShowing(boolean showing) {
        confirmShowing = showing;
    }

    /**
     * Ready only when the enabled flag is set and the ad service reports itself available. An
     * unavailable service clears the enabled flag, so later calls stay false until
     * setEnableFlag(true) is called, even if the service recovers.
     */
    public static boolean isServiceReady() {

        String logMsg = decode(1954, 1983, 8599)
                + AdConfig.enabled;
        String logTag = decode(1983, 1988, 798);
        Logger.debug(logTag, logMsg);
        boolean isReady = true;
        try {

            if (AdConfig.enabled) {
                if (!AdService.getInstance().isAvailable()) {
                    AdConfig.enabled = false;
                    isReady = false;
                }
            }
            else {
                isReady = false;
            }
        }
        catch (Exception e) {
            Logger.error(logTag, "", e);
        }
        Logger.debug(logTag, decode(1988, 2010, 9031)
                + isReady);
        return isReady;
    }

    /**
     * Launch mode 0 is ActivityInfo.LAUNCH_MULTIPLE, the standard mode; an activity that cannot be
     * looked up counts as non-standard.
     */
    public static boolean isStandardLaunchMode(Context context, Class cls) {
        ActivityInfo info = AdUtils.getActivityInfo(context, cls);
        if (info == null) {
            return false;
        }
        String logMsg = decode(942, 965, 9651)
                + info.launchMode;
        Logger.debug(decode(965, 970, 430), logMsg);
        return info.launchMode == 0;
    }

    /**
     * True when the activity is declared multiprocess or its declared process name equals the
     * current process name. It returns false for a null context, an unknown activity or an
     * unreadable current process name, each with its own log line.
     */
    public static final boolean isRunInCurrentProcess(Context context, Class cls) {
        if (context == null) {
            return false;
        }
        ActivityInfo info = getActivityInfo(context, cls);
        String tag = decode(1232, 1237, 8102);
        String msg;
        if (info != null) {
            // Flag 1 marks an activity that may run in any process.
            if ((info.flags & 1) == 1) {
                Logger.debug(tag, decode(1255, 1276, 8451));
                return true;
            }
            String processName = getCurrentProcessName(context);
            if (processName == null) {
                msg = decode(1276, 1299, 4645);
            }
            else {
                Logger.debug(tag, decode(1299, 1319, 1041) + info.processName);
                if (processName.equals(info.processName)) {
                    Logger.debug(tag, decode(1319, 1338, 7474));
                    return true;
                }
                msg = decode(1338, 1358, 7014);
            }
        }
        else {
            msg = decode(1237, 1255, 6556);
        }
        Logger.debug(tag, msg);
        return false;
    }

    /**
     * Scans the running app processes for the one whose pid is this process's pid; no match or an
     * empty name gives null, which isRunInCurrentProcess treats as not matching.
     */
    public static final String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) context
                .getSystemService(decode(1438, 1446, 5218))).getRunningAppProcesses().iterator();
        String processName = null;
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.pid == android.os.Process.myPid()) {
                processName = info.processName;
                break;
            }
        }
        Logger.debug(decode(1463, 1468, 7280), decode(1446, 1463, 4249) + processName);
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        return processName;
    }

    /**
     * Uses the last occurrence, so a marker appearing earlier in the URL is ignored; empty URLs
     * give -1.
     */
    public static final int getMarkerIndex(String url) {
        String tag = decode(1069, 1074, 7646);
        int markerIndex = -1;
        try {
            if (!StringUtils.isEmpty(url)) {
                markerIndex = url.lastIndexOf(urlMarker);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1074, 1094, 5858)
                + markerIndex);
        return markerIndex;
    }

    /**
     * Cuts the URL one character before the marker, dropping the character that precedes it as
     * well. For a marker at index 10 the result keeps indexes 0 to 8. A marker at index 0 makes
     * the end index -1; the resulting exception is logged and the URL is returned unchanged.
     */
    private static final String stripFromMarker(String url) {
        String tag = decode(1468, 1473, 1813);
        String returnUrl = url;
        try {
            int index = getMarkerIndex(url);
            if (-1 != index) {
                returnUrl = url.substring(0, index - 1);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1473, 1480, 9208)
                + returnUrl);
        return returnUrl;
    }

    /**
     * Hashes a concatenation of five parts in this order: the cached update mark from
     * OpenIdManager, the URL-encoded URL with its marker tail removed, the sign key, the ad id,
     * and the first material's id. Null ids count as empty, and reordering the parts changes every
     * signature. Missing inputs or any failure give an empty string.
     */
    public static final String computeSignature(AdItemData itemData, String url, String
            signkey) {
        String tag = decode(532, 537, 2913);
        String resultStr = "";
        if (null != itemData && !StringUtils.isEmpty(url) && null != itemData.getMaterialDataList() && itemData
                .getMaterialDataList().size() > 0) {
            try {
                url = stripFromMarker(url);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(OpenIdManager.getInstance().getCachedUpdateMark())
                        .append(UrlCoder.encode(url))
                        .append(signkey)
                        .append((null != itemData.getAdId()) ? itemData.getAdId() : "")
                        .append((null != itemData.getMaterialDataList().get(0).getMaterialId())
                                ? itemData.getMaterialDataList().get(0).getMaterialId() : "");
                resultStr = HashUtils.hash(stringBuilder.toString());

            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.debug(tag, decode(537, 544, 1617)
                + resultStr);
        return resultStr;
    }

    /**
     * Returns the frame at time 0 as a bitmap, or null for an empty path, a missing file or a
     * failed extraction; the debug log records the elapsed milliseconds.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        Bitmap bitmap = null;
        String tag = decode(1413, 1418, 5112);
        Logger.debug(tag, decode(1400, 1413, 3820) + videoPath);
        String msg;
        if (!new File(videoPath).exists()) {
            msg = decode(1418, 1431, 125);
        }
        else {
            long startTime = SystemClock.elapsedRealtime();
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                bitmap = retriever.getFrameAtTime(0L);
            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
            msg = decode(1431, 1438, 2172) + (SystemClock.elapsedRealtime() - startTime);
        }
        Logger.debug(tag, msg);
        return bitmap;
    }

    /**
     * Paths with the first fixed prefix become a local path from FileHelper, using the URI path
     * without its leading character. Paths with the second prefix use the URI path alone. Any
     * other string is passed through as a file path.
     */
    public static Bitmap loadBitmap(Context context, String videoPath) {

        if (context == null || TextUtils.isEmpty(videoPath))
            return null;

        String realPathVideo = videoPath;
        if (videoPath.startsWith(decode(1719, 1735, 5494))) {

            realPathVideo = FileHelper.getLocalPath(context, Uri.parse(videoPath)
                                          .getPath().substring(1));
        }
        else if (videoPath.startsWith(decode(1735, 1739, 212))) {
            realPathVideo = Uri.parse(videoPath).getPath();
        }

        return getVideoFrame(realPathVideo);

    }

    /**
     * Passes a fixed origin string from the table along with the caller's scene; exceptions are
     * not caught here.
     */
    public static void openInstantApp(Context context, String uri, String pkg, String universalLink,
                                      String scene) {
        InstantAppLauncher.launch(context, uri, pkg, universalLink, decode(592, 597, 5069), scene);
    }

    /**
     * Like openInstantApp but with a callback and a different fixed origin string; any failure is
     * logged and swallowed, so the callback may never be called.
     */
    public static void openInstantAppWithCallback(Context context, String uri, String pkg, String
            universalLink, Callback callback, String from) {

        try {
            InstantAppLauncher.launchWithCallback(context, uri, pkg, universalLink, callback, decode(582, 587, 144), from);
        }
        catch (Exception e) {
            Logger.error(decode(587, 592, 5937), "", e);
        }
    }

    /**
     * A null callback is logged and ignored, so it does not clear a previously stored one.
     */
    public static void setInstallCallback(PkgInstallManager.InstallCallback callback) {
        String tag = decode(597, 602, 1650);
        try {
            Logger.debug(tag, decode(602, 622, 9449)
                    + ((null != callback) ? callback : decode(622, 626, 1387)));
            if (null != callback) {
                installCallbackRef = new WeakReference<>(callback);
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
    }

    /**
     * Returns null when nothing was stored or the callback has been garbage collected.
     */
    public static PkgInstallManager.InstallCallback getInstallCallback() {
        String tag = decode(2010, 2015, 4694);
        PkgInstallManager.InstallCallback callback = null;
        try {
            if (null != installCallbackRef && null != installCallbackRef.get()) {
                callback = installCallbackRef.get();
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(2015, 2035, 6803)
                + ((null != callback) ? callback : decode(2035, 2039, 2577)));
        return callback;
    }

    public static void setChannel(String channel) {
        // Stored as given, null included; only the log line substitutes an empty string.
        AdConfig.channel = channel;
        String msg = decode(626, 635, 9263) + ((null != channel) ? channel : "");
        Logger.debug(decode(635, 640, 1311), msg);
    }

    /**
     * Counts as top when the running-task lookup yields an empty name, which includes the case
     * where it failed, or when the top activity's class name equals this activity's class name.
     * The lookup runs up to twice.
     */
    public static boolean isTopActivity(Activity activity) {
        String tag = decode(640, 645, 6243);
        boolean isTop = false;
        try {
            if (activity != null) {
                isTop = "".equals(getTopActivityName(activity)) || getActivityClassName(activity).equals(getTopActivityName(activity));
            }
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(645, 663, 5629)
                + isTop);
        return isTop;
    }

    /**
     * Reads the top activity of the first task from getRunningTasks(1); an empty string is
     * returned if the service, the task list or its first entry is unavailable.
     */
    private static String getTopActivityName(Context context) {
        String tag = decode(1581, 1586, 4318);
        String topActivityClassName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decode(1586, 1594, 9570));
            topActivityClassName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1594, 1617, 8860)
                + ((null != topActivityClassName) ? topActivityClassName : decode(1617, 1621, 1611)));
        return topActivityClassName;
    }

    /**
     * Takes the installed app's label and removes the first part enclosed by a pair of table
     * characters. If either of that pair is missing it tries a second pair, and removal needs the
     * closing index after the opening one; for opening at 4 and closing at 7, characters 4 to 7
     * are dropped. Then it cuts at the first of one cut character, or the other if the first is
     * absent. An empty string comes back for a null context, an empty package or a failure.
     */
    public static String extractAppName(Context context, String pkg) {

        String realName = "";
        String tag = decode(1124, 1129, 8118);
        if (null != context) {
            try {
                if (!StringUtils.isEmpty(pkg)) {
                    realName = PackageUtils.getAppName(context, pkg);
                    if (!StringUtils.isEmpty(realName) && realName.length() > 0) {
                        int startIndex = realName.indexOf(decode(1129, 1130, 5560));
                        int endIndex = realName.indexOf(decode(1130, 1131, 4257));
                        Logger.debug(tag, decode(1131, 1145, 3197) + startIndex + decode(1145, 1159, 2888)
                                + endIndex);

                        if (-1 == startIndex || -1 == endIndex) {
                            startIndex = realName.indexOf(decode(1159, 1160, 559));
                            endIndex = realName.indexOf(decode(1160, 1161, 4336));
                            Logger.debug(tag, decode(1161, 1175, 7229)
                                    + startIndex + decode(1175, 1189, 6301) + endIndex);
                        }

                        if (-1 != startIndex && -1 != endIndex && endIndex > startIndex) {
                            realName = realName.substring(0, startIndex) + realName.substring(endIndex + 1, realName.length());
                        }

                        int cutIndex = realName.indexOf(decode(1189, 1190, 3129));
                        Logger.debug(tag, decode(1190, 1201, 4356) + cutIndex);

                        if (-1 == cutIndex) {
                            cutIndex = realName.indexOf(decode(1201, 1202, 4569));
                            Logger.debug(tag, decode(1202, 1213, 3349) + cutIndex);
                        }

                        if (-1 != cutIndex) {
                            realName = realName.substring(0, cutIndex);
                        }
                    }
                }
            }
            catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.debug(tag, decode(1213, 1232, 8239)
                + realName);
        return realName;
    }

    public static String getSystemProperty() {
        String tag = decode(1857, 1862, 6140);

        String productInnerName = "";
        try {
            // This reads a Java system property, not an Android build property, and may return
            // null; resolveMacro turns null into an empty string.
            productInnerName = System.getProperty(decode(1862, 1872, 3495));
        }
        catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(1872, 1885, 1491)
                + ((null != productInnerName) ? productInnerName : decode(1885, 1889, 2012)));
        return productInnerName;
    }

}
