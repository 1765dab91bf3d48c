/*
 * Static helpers for the ad SDK that read ad and slot data, build report payloads, request URLs
 * and event parameter maps, query the package manager to check and launch apps or store pages, and
 * collect device facts such as CPU frequencies, memory, storage, language and user agent. Every
 * literal string is kept as a slice of the XOR-coded encodedTable and rebuilt by decryptString on
 * each call, using that call's own key. The user agent, package name and version fields are cached
 * in volatile statics and filled lazily on the first successful lookup. Most of the AdInfo
 * predicates go through getJsonInt, which parses the ad's extra JSON again on every call.
 */
package com.bykv.vk.openvk.core.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.bykv.vk.cache.video.model.ScreenInfo;
import com.bykv.vk.cache.video.model.info.VideoInfo;
import com.bykv.vk.cache.utils.FileCacheUtils;
import com.bykv.vk.cache.utils.IntentLauncher;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.NetworkUtils;
import com.bykv.vk.cache.utils.TokenUtils;
import com.bykv.vk.openvk.TTAdSlot;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.AdRouter;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.CacheStore;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.video.nativevideo.NativeVideoController;
import com.bykv.vk.openvk.widget.SSWebView;
import com.bytedance.JProtect;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * An empty value means not fetched yet, so getUserAgent keeps retrying until a non-empty value
     * is stored. It is volatile so that a write made by the task posted to the main thread can be
     * seen by other threads.
     */
    private static volatile String userAgent = "";

    /**
     * Stays null until getPackageName succeeds with a live application context. While it is null
     * or empty, each call tries the lookup again.
     */
    private static volatile String packageName = null;

    /**
     * versionCode and versionName are always written together by both getVersionCodeText and
     * getVersionName, so a successful call to either getter fills both caches.
     */
    private static volatile String versionCode = null;
    private static volatile String versionName = null;

    // Decodes a slice of the XOR-encoded string table.
    private static String decryptString(int start, int end, int key) {
        // The end index is exclusive, so the result has end - start chars. For example, (0, 7,
        // key) XORs encodedTable[0] through [6] with key, and each result is cast to a 16-bit
        // char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedTable[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * A null slot, a null code id, or one that Integer.parseInt rejects all yield 0, so a real
     * code id of "0" cannot be told apart from a failure.
     */
    public static int parseSlotCodeId(TTAdSlot adSlot) {
        int codeId = 0;
        if (adSlot == null) {
            return 0;
        }

        try {
            codeId = Integer.parseInt(adSlot.getCodeId());
        } catch (Exception e) {

        }

        return codeId;
    }

    /**
     * Returns 0 when playing and z is true, and 1 when playing and z is false. It returns 3 for a
     * null controller, a null player or a player that is not playing. It never returns 2.
     */
    public static int getVideoCacheState(NativeVideoController nativeVideoController, boolean z) {
        if (nativeVideoController != null && nativeVideoController.getVideoPlayer() != null
                && nativeVideoController.getVideoPlayer().isPlaying()) {
            return z ? 0 : 1;
        }
        return 3;
    }

    /**
     * str must be non-null or equals throws. Unknown strings return 1, the same result as the
     * slice that sets match = 0, so callers cannot tell a miss from that type. Codes 4 and 5 both map
     * to 4.
     */
    public static int parseAdType(String str) {
        // 65535 is the no-match marker; no branch uses it, so it falls through to the default
        // case.
        char match = 65535;
        if (str.equals(decryptString(0, 7, 7050))) {
            match = 1;
        } else if (str.equals(decryptString(7, 18, 5494))) {
            match = 3;
        } else if (str.equals(decryptString(18, 33, 1322))) {
            match = 5;
        } else if (str.equals(decryptString(33, 42, 2398))) {
            match = 4;
        } else if (str.equals(decryptString(42, 52, 1367))) {
            match = 0;
        } else if (str.equals(decryptString(52, 78, 2005))) {
            match = 6;
        } else if (str.equals(decryptString(78, 92, 1208))) {
            match = 7;
        } else if (str.equals(decryptString(92, 101, 2278))) {
            match = 2;
        }

        // Maps the index of the matched slice to the code that is returned. For example, a string
        // equal to the slice at 52..78 sets match to 6, which returns 5. Every path returns a
        // value between 1 and 7.
        switch (match) {
            case 0:
                return 1;
            case 1:
                return 6;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * Shifts the instant by the default zone's offset at that instant, then divides by ms per day.
     * Example: offset +8h = 28,800,000 and timeMillis = 57,600,000 give 86,400,000 / 86,400,000 = local day
     * 1, while UTC is still on day 0.
     */
    public static long toEpochDay(long timeMillis) {
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / 86400000L;
    }

    /**
     * Returns a decoded name for codes 1 to 7 and null for any other code. Because parseAdType
     * only returns values from 1 to 7, passing its result here never gives null.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 1:
                return decryptString(249, 271, 1453);
            case 2:
                return decryptString(228, 249, 2441);
            case 3:
                return decryptString(205, 228, 3801);
            case 4:
                return decryptString(184, 205, 8563);
            case 5:
                return decryptString(146, 184, 3875);
            case 6:
                return decryptString(127, 146, 3034);
            case 7:
                return decryptString(101, 127, 8774);
            default:
                return null;
        }
    }

    /**
     * Reads a string from CacheStore under a decoded key. If the key is absent, the one-char
     * decoded default is returned.
     */
    public static String getSdkConfigString(Context context) {
        return CacheStore.getInstance(context)
                .getString(decryptString(271, 283, 7014), decryptString(283, 284, 1926));
    }

    /**
     * Maps the ext-JSON integer from getJsonInt to a label through getStatusName, which always
     * returns a value. Null comes back only for a null adInfo or when something is thrown.
     */
    public static String buildLogExtra(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }

        try {
            return getStatusName(getJsonInt(adInfo.getExtJson()));
        } catch (Throwable th) {
            return null;
        }
    }

    @JProtect
    @Keep
    public static String buildReportJson(AdInfo adInfo, View view) {
        // Stays empty for a null adInfo, or when TokenUtils returns an empty result for the
        // payload.
        String text = "";
        if (adInfo == null) {
            return text;
        }

        // Every put sits in one try block, so a failing put skips the ones after it. The fields
        // added so far are still encrypted and returned.
        JSONObject json = new JSONObject();
        try {
            // The first field is the per-type setting value read from the ad's extra JSON. Further
            // down, a second field holds the type code from getJsonInt.
            json.put(decryptString(284, 287, 1117), getJsonIntSetting(adInfo.getExtJson()));
            json.put(decryptString(287, 293, 3455), GlobalConfig.getInstance().getAppId());
            json.put(decryptString(293, 304, 413), adInfo.getAdId());
            json.put(decryptString(304, 318, 9671), AdConstants.SDK_VERSION);
            json.put(decryptString(318, 332, 1078), decryptString(332, 339, 7184));
            json.put(decryptString(339, 351, 5604), getJsonInt(adInfo.getExtJson()));
            // Size and position fields are added only when a view is given. Without a view, the
            // payload carries just the ad, app and device fields.
            if (view != null) {
                json.put(decryptString(351, 359, 7305), view.getWidth());
                json.put(decryptString(359, 368, 1989), view.getHeight());

                // getLocationOnScreen fills index 0 with the view's x position and index 1 with
                // its y position, in screen pixels.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                json.put(decryptString(368, 372, 3632), location[0]);
                json.put(decryptString(372, 376, 1736), location[1]);
                // May add two more keys, each holding an offset read from a file plus the
                // on-screen position just stored.
                putLocationOffset(location, json);
            }

            json.put(decryptString(376, 388, 3648), com.bykv.vk.openvk.core.DeviceIdUtils.getDeviceId(AppContextHolder.getContext()));
            json.put(decryptString(388, 401, 2713), DeviceInfo.getDeviceInfo(AppContextHolder.getContext()));

        } catch (Exception e) {
        }

        // The JSON text is encrypted as a whole. The decoded prefix is added only when the result
        // is non-empty, otherwise the method returns "".
        String encryptString = TokenUtils.encryptString(json.toString());
        if (!TextUtils.isEmpty(encryptString)) {
            text = decryptString(401, 408, 6041) + encryptString;
        }

        return text;
    }

    /**
     * Order matters. The tracking parameter is added only when withCommonParams is false; placeholder
     * replacement happens only while tracking is enabled and the config file reads non-null;
     * common parameters go on last and only when withCommonParams is true.
     */
    public static String buildUrl(String path, boolean withCommonParams) {
        // Fills the decoded pattern with the API domain from the settings and the given path, in
        // that order.
        String format = String.format(decryptString(408, 420, 4804),
                AppContextHolder.getSettings().getApiDomain(),
                path
        );

        if (TrackingUrls.isEnabled()) {
            if (!withCommonParams) {
                format = TrackingUrls.appendTrackingParam(format);
            }

            String readConfigFile = TrackingUrls.readConfigFile(decryptString(420, 430, 427));
            if (readConfigFile != null) {
                format = TrackingUrls.replacePlaceholder(format, readConfigFile);
            }
        }

        if (withCommonParams) {
            // Adds three query parameters. appendCommonParams returns the URL unchanged if parsing
            // or building throws.
            format = appendCommonParams(format);
        }
        return format;
    }

    /**
     * adInfo is used without a null check, so callers must pass a non-null ad.
     */
    public static Map<String, Object> buildEventParams(AdInfo adInfo, long j, ScreenInfo screenInfo) {
        HashMap hashMap = new HashMap();
        hashMap.put(decryptString(430, 441, 5578), adInfo.getAdId());
        hashMap.put(decryptString(441, 453, 8919), Long.valueOf(j));

        // The size and URL fields appear only when the ad has video info, so a map for an ad
        // without video holds just the id, the time value and possibly the screen size.
        VideoInfo ai = adInfo.getVideoInfo();
        if (ai != null) {
            hashMap.put(decryptString(453, 463, 5383), ai.getSize());
            hashMap.put(decryptString(463, 479, 7664), ai.getUrl());
        }

        // Added last and only when the screen-size key is not already in the map and screenInfo is
        // non-null.
        putScreenSize(hashMap, screenInfo);
        return hashMap;
    }

    /**
     * When z3 is true, the map holds only the ad and video fields. When it is false, it also holds
     * j2 and a reason string. adInfo must be non-null.
     */
    public static Map<String, Object> buildDownloadParams(boolean z3, AdInfo adInfo, long j, long j2, String str) {
        long j10;
        HashMap hashMap = new HashMap();
        hashMap.put(decryptString(479, 490, 8608), adInfo.getAdId());
        hashMap.put(decryptString(490, 499, 4242), Long.valueOf(j));

        VideoInfo ai = adInfo.getVideoInfo();
        if (ai != null) {
            hashMap.put(decryptString(499, 509, 8796), ai.getSize());
            hashMap.put(decryptString(509, 525, 4144), ai.getUrl());
            // On API 23 and above, the preload size is reported. Earlier versions report the full
            // video size under the same key.
            if (Build.VERSION.SDK_INT >= 23) {
                j10 = ai.getPreloadSize();
            } else {
                j10 = ai.getSize();
            }
            hashMap.put(decryptString(525, 543, 94), Long.valueOf(j10));
        }

        if (!z3) {
            hashMap.put(decryptString(543, 553, 2338), Long.valueOf(j2));
            // A null or empty str is replaced by a decoded default, so the reason key is never
            // left empty.
            if (TextUtils.isEmpty(str)) {
                str = decryptString(553, 560, 2768);
            }
            hashMap.put(decryptString(560, 573, 5741), str);
        }

        return hashMap;
    }

    /**
     * Formats width and height with a decoded pattern in the default locale. If anything throws,
     * the map is left unchanged.
     */
    private static void putScreenSize(Map<String, Object> map, ScreenInfo screenInfo) {
        String screenSizeKey = decryptString(573, 589, 2771);
        if (!map.containsKey(screenSizeKey) && screenInfo != null) {
            try {
                int width = screenInfo.getWidth();
                int height = screenInfo.getHeight();

                Locale locale = Locale.getDefault();
                map.put(screenSizeKey, String.format(locale, decryptString(589, 594, 9076), width, height));
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reads a file at a decoded path and splits its trimmed text on a decoded separator. It needs
     * at least two integer fields. For example, fields 10 and 20 with a location of (100, 300)
     * store 110 and 320. A missing or empty file, a single field, or non-numeric text adds
     * nothing.
     */
    private static void putLocationOffset(int[] location, JSONObject json) {
        File file = new File(decryptString(594, 622, 4178));
        if (file.exists() && file.length() > 0) {
            byte[] readBytes = FileCacheUtils.readBytes(file);
            if (readBytes != null) {
                String str = new String(readBytes);

                String[] split = str.trim().split(decryptString(622, 623, 7307));
                if (split != null && split.length > 1) {
                    try {
                        String xKey = decryptString(623, 629, 8282);
                        int xOffset = Integer.parseInt(split[0].trim());

                        String yKey = decryptString(629, 635, 944);
                        int yOffset = Integer.parseInt(split[1].trim());

                        json.put(xKey, xOffset + location[0]);
                        json.put(yKey, yOffset + location[1]);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * Ads count as disabled when there is no GlobalConfig instance or when it reports a limited
     * state.
     */
    public static boolean isAdEnabled() {
        return (GlobalConfig.getInstance() == null || GlobalConfig.getInstance().isLimited()) ? false : true;
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        // A gap of a full day or more either way can never fall on the same calendar day, so the
        // timezone math is skipped for it.
        long diff = secondMillis - firstMillis;
        if (diff >= 86400000L || diff <= -86400000) {
            return false;
        }
        // Compares local calendar days. With a +8h offset, 0 gives day 0 and 86,399,999 gives
        // (86,399,999 + 28,800,000) / 86,400,000 = day 1, so the result is false even though UTC
        // shows the same day.
        return toEpochDay(firstMillis) == toEpochDay(secondMillis);
    }

    /**
     * Returns false when either argument is null or hasStoragePermission returns false. Otherwise
     * it returns true when at least one activity matches, and false on any exception.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null || context == null) {
            return false;
        }

        if (!hasStoragePermission(context)) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY: only activities that accept the default category are counted.
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // The permission result picks the launch path. isPackageInstalled would return false
            // anyway without it, so that path starts the activity directly instead.
            boolean hasStoragePermission = hasStoragePermission(context);
            String extraKey = decryptString(635, 657, 2736);

            // Without the permission, the app's launch intent is started through
            // context.startActivity. A package that has no launcher yields false.
            if (!hasStoragePermission) {
                Intent launchIntent = getLaunchIntent(context, packageName);
                if (launchIntent == null) {
                    return false;
                }
                // The same decoded boolean extra is put on the intent in both paths before it is
                // launched.
                launchIntent.putExtra(extraKey, true);
                context.startActivity(launchIntent);
                return true;
            }

            // With the permission, the package must be found installed first, and the launch then
            // goes through IntentLauncher. If it is not installed, the method ends in false.
            if (isPackageInstalled(context, packageName)) {
                Intent launchIntent = getLaunchIntent(context, packageName);
                if (launchIntent == null) {
                    return false;
                }
                launchIntent.putExtra(extraKey, true);

                IntentLauncher.launch(context, launchIntent, null);
                return true;
            }
        } catch (Throwable th) {
        }

        return false;
    }

    /**
     * Returns true once AdRouter.openUrl returns without throwing. A null str makes parseAdType
     * throw inside the try, which ends in false.
     */
    public static boolean openAdPage(AdInfo adInfo, String str) {
        if (adInfo != null) {
            try {
                String url = adInfo.getTargetUrl();
                // The deep-link fallback URL is used only when the target URL is empty, the deep
                // link exists, its fallback type is 1 and the fallback URL is non-empty.
                if (TextUtils.isEmpty(url) && adInfo.getDeepLink() != null
                        && adInfo.getDeepLink().getFallbackType() == 1
                        && !TextUtils.isEmpty(adInfo.getDeepLink().getFallbackUrl())) {
                    url = adInfo.getDeepLink().getFallbackUrl();
                }

                if (!TextUtils.isEmpty(url)) {
                    AdRouter.openUrl(AppContextHolder.getContext(), url, adInfo, parseAdType(str), str, false, null);
                    return true;
                }

            } catch (Throwable th) {
            }
        }
        return false;
    }

    /**
     * Returns the cached integer stored under a decoded key, or 0 if it is absent.
     */
    public static int getConfigInt(Context context) {
        return CacheStore.getInstance(context).getInt(decryptString(657, 666, 8493), 0);
    }

    /**
     * context must be non-null. Returns null when the package has no launcher activity.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage == null) {
            return null;
        }

        // Adds a decoded category only when it is missing, so the category is not listed twice.
        String category = decryptString(666, 698, 4180);
        if (!launchIntentForPackage.hasCategory(category)) {
            launchIntentForPackage.addCategory(category);
        }

        // Clears the package field and keeps the component that getLaunchIntentForPackage set, so
        // resolution still targets the same activity.
        launchIntentForPackage.setPackage(null);
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context.
        // RESET_TASK_IF_NEEDED brings an existing task of that app back to its launch state.
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntentForPackage;
    }

    /**
     * Looks in three places in turn: the volatile field, the value kept by GlobalConfig (read with
     * an 86,400,000 ms argument) and a freshly built WebView value. Every return passes through
     * escapeUnicode.
     */
    public static String getUserAgent() {
        String userAgentKey = decryptString(698, 714, 551);
        if (!TextUtils.isEmpty(userAgent)) {
            return escapeUnicode(userAgent);
        }

        try {
            userAgent = GlobalConfig.getString(userAgentKey, 86400000L);
            if (TextUtils.isEmpty(userAgent)) {
                if (Build.VERSION.SDK_INT < 17) {
                    // Below API 17, the WebView user agent is built on the main thread. From a
                    // background thread the task is only posted, and this call does not wait for
                    // it.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    userAgent = new SSWebView(AppContextHolder.getContext()).getUserAgentString();
                                } catch (Exception e2) {
                                }
                            }
                        });

                    } else {
                        userAgent = new SSWebView(AppContextHolder.getContext()).getUserAgentString();
                    }
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(AppContextHolder.getContext());
                }

                // Writes back whatever the field holds at this point. When the task was only
                // posted, that is the value from before the task runs.
                GlobalConfig.putString(userAgentKey, userAgent);
            }
        } catch (Exception e7) {
        }

        return escapeUnicode(userAgent);
    }

    /**
     * Codes 3 and 4 share one label. Code 5, 0 and any other unlisted code fall to the default
     * label, so the result is never null.
     */
    public static String getStatusName(int i) {
        switch (i) {
            case 1:
                return decryptString(797, 806, 6962);
            case 2:
                return decryptString(786, 797, 4958);
            case 3:
            case 4:
                return decryptString(777, 786, 7383);
            case 6:
                return decryptString(771, 777, 6849);
            case 7:
                return decryptString(757, 771, 1459);
            case 8:
                return decryptString(731, 757, 4674);
            case 9:
                return decryptString(724, 731, 3576);
            default:
                return decryptString(714, 724, 9817);
        }
    }

    public static String getDaysBetween(long firstMillis, long secondMillis) {
        // Counts whole 24-hour spans in the absolute gap and adds one, so argument order does not
        // matter. For example, 0 and 90,000,000 give 90,000,000 / 86,400,000 = 1, which returns
        // "2". Equal times return "1".
        return String.valueOf(((int) (Math.abs(secondMillis - firstMillis) / 86400000L)) + 1);
    }

    /**
     * Works like buildDownloadParams but has no video fields. adInfo must be non-null, and z3 true
     * leaves out j2 and the reason.
     */
    public static Map<String, Object> buildSplashParams(boolean z3, AdInfo adInfo, long j, long j2, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put(decryptString(806, 817, 3949), adInfo.getAdId());
        hashMap.put(decryptString(817, 826, 4648), Long.valueOf(j));

        if (!z3) {
            hashMap.put(decryptString(826, 836, 9555), Long.valueOf(j2));
            if (TextUtils.isEmpty(str)) {
                str = decryptString(836, 843, 8891);
            }
            hashMap.put(decryptString(843, 856, 5228), str);
        }

        return hashMap;
    }

    /**
     * Returns null for null or empty input, and also for text that is not a JSON object, in which
     * case the stack trace is printed.
     */
    public static JSONObject parseJson(String str) {
        JSONObject jSONObject = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        if (str == null || str.isEmpty()) {
            return null;
        }

        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return jSONObject;
    }

    /**
     * True only when the ext-JSON type value parsed by getJsonInt is 9. A null ad or unparsable
     * JSON gives 0, which is false.
     */
    public static boolean isSpecialType(AdInfo adInfo) {
        return adInfo != null && getJsonInt(adInfo.getExtJson()) == 9;
    }

    /**
     * i is the core count. The loop reads one line per core, from index i-1 down to 0, from a path
     * made of a decoded prefix, the index and a decoded suffix. It returns the largest parsed
     * value. A count of 0 or less, or no readable core, returns 0.
     */
    public static int getMaxCpuFrequency(int i) {
        int max = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        while (true) {
            // The decrement comes before the check, so a count of 4 visits indexes 3, 2, 1 and 0,
            // and then stops when i reaches -1.
            i--;
            if (i < 0) {
                break;
            }

            try {
                fileReader = new FileReader(decryptString(856, 883, 3171) + i + decryptString(883, 908, 8602));
                bufferedReader = new BufferedReader(fileReader);
                max = Math.max(Integer.parseInt(bufferedReader.readLine()), max);

            } catch (Throwable th) {
                // An unreadable or non-numeric core is logged and skipped, so the remaining cores
                // still count toward the maximum.
                try {
                    String message = th.getMessage();
                    LogUtils.logErrorWithTag(decryptString(908, 917, 843), message);
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (Exception e3) {
                    }
                }
            }

            // Closes this core's readers before the next iteration assigns new ones. Close errors
            // are ignored.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e6) {
            }
        }

        return max;
    }

    /**
     * Returns the integer stored under another decoded key, or 0 if it is absent.
     */
    public static int getConfigIntValue(Context context) {
        return CacheStore.getInstance(context).getInt(decryptString(917, 934, 7830), 0);
    }

    /**
     * optInt also turns numeric strings into numbers, so "7" gives 7. A missing key, a non-numeric
     * value, or null or invalid JSON all give 0.
     */
    public static int getJsonInt(String str) {
        JSONObject parseJson = parseJson(str);
        if (parseJson != null) {
            return parseJson.optInt(decryptString(934, 946, 3141), 0);
        }
        return 0;
    }

    /**
     * A random UUID in its 36-character text form, for example with four hyphens between hex
     * groups.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns false for a null context, a failed permission check or an empty name. getPackageInfo
     * throws for an absent package, which is caught and also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || !hasStoragePermission(context) || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Throwable th) {
        }

        return false;
    }

    /**
     * True for type values 5, 1 or 2. The JSON may be parsed up to three times, once for each
     * comparison.
     */
    public static boolean isDownloadType(AdInfo adInfo) {
        return adInfo != null
                && adInfo.getExtJson() != null
                && (getJsonInt(adInfo.getExtJson()) == 5
                || getJsonInt(adInfo.getExtJson()) == 1
                || getJsonInt(adInfo.getExtJson()) == 2);
    }

    /**
     * Reads the same kind of per-core files as getMaxCpuFrequency, from index i-1 down to 0, and
     * keeps the lowest value, using 0 as the marker for no value yet. For example, reads of 500,
     * then 0, then 300 end at 300.
     */
    public static int getMinCpuFrequency(int i) {
        int min = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        while (true) {
            i--;
            if (i < 0) {
                break;
            }

            try {
                fileReader = new FileReader(decryptString(946, 973, 5249) + i + decryptString(973, 998, 9316));
                bufferedReader = new BufferedReader(fileReader);
                int frequency = Integer.parseInt(bufferedReader.readLine());

                // A core that reports 0 leaves min at 0, so the next readable core replaces it.
                if (frequency < min || min == 0) {
                    min = frequency;
                }

            } catch (Throwable th) {
                try {
                    String message = th.getMessage();
                    LogUtils.logErrorWithTag(decryptString(998, 1007, 6781), message);
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (Exception e3) {
                    }
                }
            }

            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e6) {
            }
        }

        return min;
    }

    /**
     * Returns the integer stored under a third decoded key, or 0 if it is absent.
     */
    public static int getConfigIntSetting(Context context) {
        return CacheStore.getInstance(context).getInt(decryptString(1007, 1024, 1376), 0);
    }

    /**
     * Reads a different decoded key than getJsonInt. buildReportJson and isNetworkAllowed both use
     * it as the per-type setting code.
     */
    public static int getJsonIntSetting(String str) {
        JSONObject parseJson = parseJson(str);
        if (parseJson != null) {
            return parseJson.optInt(decryptString(1024, 1027, 7552), 0);
        }
        return 0;
    }

    /**
     * Returns the cached name once it is set. While it is null or empty, each call asks the
     * application context again. If there is no context, null is returned.
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        if (AppContextHolder.getContext() != null) {
            try {
                packageName = AppContextHolder.getContext().getPackageName();
            } catch (Throwable th) {
                LogUtils.logErrorWithThrowable(decryptString(1027, 1036, 8060), decryptString(1036, 1079, 4637), th);
            }
        }

        return packageName;
    }

    /**
     * Builds a view intent from a decoded action and a decoded URI prefix followed by the
     * URL-encoded package name.
     */
    public static boolean openMarketDetail(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            Intent intent = new Intent(decryptString(1079, 1105, 788),
                    Uri.parse(decryptString(1105, 1109, 8577) + Uri.encode(packageName)));

            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so
            // the flag is set only in that case.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            IntentLauncher.launch(context, intent, null);
            // True only means IntentLauncher returned without throwing. It does not confirm that
            // any app handled the intent.
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * True for type values 3 or 4 parsed from the ad's extra JSON. A null ad gives false.
     */
    public static boolean isLandingType(AdInfo adInfo) {
        return adInfo != null
                && (getJsonInt(adInfo.getExtJson()) == 3
                || getJsonInt(adInfo.getExtJson()) == 4);
    }

    /**
     * Returns the long stored under a decoded key, or 0 if it is absent.
     */
    public static long getConfigLong(Context context) {
        return CacheStore.getInstance(context).getLong(decryptString(1109, 1131, 664), 0L);
    }

    /**
     * optLong with a 0 default, so a missing key, a non-numeric value or unparsable JSON gives 0.
     */
    public static long getJsonLong(String str) {
        JSONObject parseJson = parseJson(str);
        return parseJson != null ? parseJson.optLong(decryptString(1131, 1134, 854), 0L) : 0L;
    }

    /**
     * Looks up the package info once, caches the int version code as text and caches the version
     * name along with it. A failure is logged and leaves the cache null, so the next call tries
     * again.
     */
    public static String getVersionCodeText() {
        if (!TextUtils.isEmpty(versionCode)) {
            return versionCode;
        }

        if (AppContextHolder.getContext() != null) {
            try {
                String packageName2 = getPackageName();

                PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager()
                        .getPackageInfo(packageName2, 0);

                versionCode = String.valueOf(packageInfo.versionCode);
                versionName = packageInfo.versionName;
            } catch (Throwable th) {
                LogUtils.logErrorWithThrowable(decryptString(1134, 1143, 3754), decryptString(1143, 1186, 8611), th);
            }
        }
        return versionCode;
    }

    /**
     * Returns the second field of the first line that contains key, or null when no line matches.
     * A matching line without the separator, a null key, or an unreadable file also end in null
     * through the catch.
     */
    public static String readMatchingLine(Context context, String key) {
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(decryptString(1186, 1199, 1569));
            // 4096 is the buffer size in chars for reading the file line by line.
            bufferedReader = new BufferedReader(fileReader, 4096);

            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null || readLine.contains(key)) {
                    if (readLine == null) {
                        break;
                    }

                    // Splits on a decoded regex, and the method returns the second field. A
                    // matching line that has no separator makes split[1] throw.
                    String[] split = readLine.split(decryptString(1199, 1202, 7777));

                    String logPrefix = decryptString(1202, 1219, 9074);
                    String value = split[1];
                    LogUtils.logDebug(decryptString(1219, 1228, 1618), logPrefix + value);

                    return split[1];
                }
            }

            try {
                bufferedReader.close();
            } catch (Exception unused) {
            }
            try {
                fileReader.close();
            } catch (Exception unused2) {
            }
            return null;

        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e2) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e6) {
                }
            }
        }
    }

    /**
     * True only when the ext-JSON type value is 7.
     */
    public static boolean isVideoType(AdInfo adInfo) {
        return adInfo != null && getJsonInt(adInfo.getExtJson()) == 7;
    }

    /**
     * Another ext-JSON integer under a two-char decoded key, with 0 as the default for a missing
     * key or bad JSON.
     */
    public static int getJsonIntField(String str) {
        JSONObject parseJson = parseJson(str);
        if (parseJson != null) {
            return parseJson.optInt(decryptString(1228, 1230, 8835), 0);
        }
        return 0;
    }

    /**
     * Returns the long stored under another decoded key, or 0 if it is absent.
     */
    public static long getConfigLongSetting(Context context) {
        return CacheStore.getInstance(context).getLong(decryptString(1230, 1251, 7542), 0L);
    }

    /**
     * Uses the same lookup as getVersionCodeText but returns the name. After either getter
     * succeeds, both cached fields are set.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        if (AppContextHolder.getContext() != null) {
            try {
                String packageName2 = getPackageName();

                PackageInfo packageInfo = AppContextHolder.getContext()
                        .getPackageManager()
                        .getPackageInfo(packageName2, 0);

                versionCode = String.valueOf(packageInfo.versionCode);
                versionName = packageInfo.versionName;
            } catch (Throwable th) {
                LogUtils.logErrorWithThrowable(decryptString(1251, 1260, 5182), decryptString(1260, 1303, 8216), th);
            }
        }
        return versionName;
    }

    /**
     * True only when the ext-JSON type value is 8.
     */
    public static boolean isImageType(AdInfo adInfo) {
        return adInfo != null && getJsonInt(adInfo.getExtJson()) == 8;
    }

    /**
     * optDouble with a 0.0 default. Numeric strings are parsed, and other values fall back to 0.0.
     */
    public static double getJsonDouble(String str) {
        JSONObject parseJson = parseJson(str);
        return parseJson != null ? parseJson.optDouble(decryptString(1303, 1312, 8845), 0.0d) : 0.0d;
    }

    public static int getCpuCoreCount() {
        // From API 17, the runtime's processor count is used, and max with 0 keeps the result from
        // being negative.
        if (Build.VERSION.SDK_INT >= 17) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 0);
        }

        try {
            // Below API 17, the method counts entries in a decoded directory whose names fully
            // match the filter's pattern. A missing directory, a null listing or any error returns
            // 0.
            File file = new File(decryptString(1312, 1336, 6181));
            if (file.exists()) {
                File[] listFiles = file.listFiles(new FilenameFilter() {
                    // The filter has its own 11-entry table and its own decryptString, which hide
                    // the outer ones, so the slice 0..11 refers to this array.
                    private final short[] encodedTable = {6249, 6228, 6215, 6210, 6252, 6151, 6170, 6158, 6250, 6172,
                            6163};
                    // Field initializers run in source order, so encodedTable is set before this
                    // pattern is compiled. Moving the pattern above the table would decode from a
                    // null array.
                    private final Pattern pattern = Pattern.compile(decryptString(0, 11, 6199));

                    private String decryptString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedTable[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public boolean accept(File file, String name) {
                        // matches() requires the whole file name to fit the pattern, not just part
                        // of it.
                        return pattern.matcher(name).matches();
                    }
                });

                if (listFiles != null) {
                    return Math.max(listFiles.length, 0);
                }
            }
        } catch (Throwable th) {
        }

        return 0;
    }

    public static long getConfigLongValue(Context context) {
        return CacheStore.getInstance(context).getLong(decryptString(1336, 1356, 9339), 0L);
    }

    /**
     * True only when the ad has a deep link whose URL is non-empty.
     */
    public static boolean hasDeepLinkUrl(AdInfo adInfo) {
        return adInfo != null
                && adInfo.getDeepLink() != null
                && !TextUtils.isEmpty(adInfo.getDeepLink().getDeepLinkUrl());
    }

    /**
     * The default is -1 rather than 0, so an absent value can be told apart from a stored 0.
     */
    public static int getConfigIntDefault(Context context) {
        return CacheStore.getInstance(context).getInt(decryptString(1356, 1363, 2106), -1);
    }

    /**
     * Total size of the data partition in bytes, computed as block count times block size. For
     * example, 1,000,000 blocks of 4096 bytes give 4,096,000,000. It returns 0 if StatFs throws.
     */
    public static long getTotalDataSize() {
        long blockSize, blockCount;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // The long getters exist from API 18 onward. Earlier versions use the int getters,
            // which are widened into the long locals before the multiplication.
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = statFs.getBlockSizeLong();
                blockCount = statFs.getBlockCountLong();
            } else {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
            }
        } catch (Throwable th) {
            return 0L;
        }
        return blockCount * blockSize;
    }

    /**
     * Returns one of two decoded labels, chosen by whether the ad has a non-empty deep-link URL.
     */
    public static String getDownloadState(AdInfo adInfo) {
        return hasDeepLinkUrl(adInfo)
                ? decryptString(1363, 1376, 1906)
                : decryptString(1376, 1385, 3270);
    }

    /**
     * Returns "" rather than null for a missing key or unparsable JSON, so callers can use the
     * result directly.
     */
    public static String getJsonString(String str) {
        JSONObject parseJson = parseJson(str);
        if (parseJson != null) {
            return parseJson.optString(decryptString(1385, 1391, 2802), "");
        }
        return "";
    }

    /**
     * Another ext-JSON integer under a seven-char decoded key, with 0 as the default.
     */
    public static int getJsonIntValue(String str) {
        JSONObject parseJson = parseJson(str);
        if (parseJson != null) {
            return parseJson.optInt(decryptString(1391, 1398, 1466), 0);
        }
        return 0;
    }

    /**
     * Returns 0 when the external storage state does not match the decoded mounted value, and also
     * on any error, which is logged.
     */
    public static long getExternalStorageSize() {
        try {
            if (isExternalStorageMounted()) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The int getters are stored in long locals, so the product is computed in long
                // arithmetic.
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                return blockCount * blockSize;
            }
        } catch (Throwable th) {
            String message = th.getMessage();
            LogUtils.logErrorWithTag(decryptString(1398, 1407, 5083), message);
        }

        return 0L;
    }

    public static String getLanguage(Context context) {
        Locale locale;
        try {
            // From API 24, the first locale of the context's configuration is used. Earlier
            // versions use the JVM default locale.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = Locale.getDefault();
            }

            // Returns only the language code of the locale, without the country. A null context
            // throws here, which is caught, logged and turned into "".
            return locale.getLanguage();
        } catch (Exception e2) {
            String exception = e2.toString();

            LogUtils.logErrorWithTag(decryptString(1407, 1416, 688), exception);
            return "";
        }
    }

    /**
     * Returns the app name only when it is non-empty. Otherwise it returns null, including for a
     * null ad or missing app info.
     */
    public static String getAppNameText(AdInfo adInfo) {
        return adInfo != null
                && adInfo.getAppInfo() != null
                && !TextUtils.isEmpty(adInfo.getAppInfo().getAppName())
                ? adInfo.getAppInfo().getAppName()
                : null;
    }

    /**
     * True when either of two decoded file paths exists. A security exception or other error gives
     * false.
     */
    public static boolean isRooted() {
        try {
            return new File(decryptString(1416, 1430, 8403)).exists()
                    || new File(decryptString(1430, 1445, 8501)).exists();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * A null context falls back to the application context, and if both are missing the method
     * logs and returns false.
     */
    public static boolean hasStoragePermission(Context context) {
        Context effectiveContext = context;
        if (context == null) {
            effectiveContext = AppContextHolder.getContext();
        }

        if (effectiveContext == null) {
            LogUtils.logError(decryptString(1445, 1467, 3648));
            return false;
        }

        boolean denied = false;

        // Permission is denied only when both the app's target SDK and the device are at API 30 or
        // higher and a decoded permission is not granted, where 0 means granted. Any lower level
        // counts as allowed.
        if (effectiveContext.getApplicationInfo().targetSdkVersion >= 30
                && Build.VERSION.SDK_INT >= 30
                && effectiveContext.checkSelfPermission(decryptString(1467, 1504, 5508)) != 0) {
            denied = true;
        }

        LogUtils.logInfo(decryptString(1528, 1537, 7391), decryptString(1504, 1528, 7363) + !denied);
        return !denied;
    }

    /**
     * A null ad is allowed. Otherwise, the network rule for the ad's setting code decides the
     * result.
     */
    public static boolean isNetworkAllowed(AdInfo adInfo) {
        if (adInfo == null) {
            return true;
        }

        int configTypeCode = getJsonIntSetting(adInfo.getExtJson());
        // Rule 1 allows only Wi-Fi. Rule 2 allows 4G, Wi-Fi or 5G. Rule 3 never allows. Rule 4
        // always allows. Rule 5 allows Wi-Fi or 5G. Any other rule allows.
        switch (AppContextHolder.getSettings().getNetworkSetting(configTypeCode)) {
            case 1:
                return NetworkUtils.isWifi(AppContextHolder.getContext());
            case 2:
                if (NetworkUtils.is4G(AppContextHolder.getContext())
                        || NetworkUtils.isWifi(AppContextHolder.getContext())
                        || NetworkUtils.is5G(AppContextHolder.getContext())) {
                    return true;
                }
                return false;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                if (NetworkUtils.isWifi(AppContextHolder.getContext())
                        || NetworkUtils.is5G(AppContextHolder.getContext())) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * The host's distribution channel for the crash header; no channel is configured in this
     * build, so the header leaves it out.
     */
    public static String getChannel() {
        return null;
    }

    /** A second channel mark for the crash header; none is configured in this build. */
    public static String getExtraChannel() {
        return null;
    }

    /**
     * Returns null for null or empty input, or when the write fails. The text is encoded with the
     * platform default charset before compression.
     */
    public static byte[] gzipCompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        try {
            gZIPOutputStream.write(str.getBytes());
        } catch (Exception e2) {
            LogUtils.logError(e2.toString());
            return null;
        } finally {
            try {
                // Closing writes the GZIP trailer. The finally block runs before the byte array is
                // copied, so the array holds a complete stream.
                gZIPOutputStream.close();
            } catch (Exception e6) {
                LogUtils.logError(e6.toString());
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns -1 if the application info cannot be read. The int is widened to long on return.
     */
    public static long getTargetSdkVersion(Context context) {
        int targetSdkVersion = -1;

        try {
            targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            LogUtils.logVerboseFormat(decryptString(1556, 1565, 8329),
                    new Object[]{decryptString(1537, 1556, 6850), Integer.valueOf(targetSdkVersion)});
        } catch (Throwable th) {
        }

        return targetSdkVersion;
    }

    public static String buildRequestUrl() {
        // Puts the config domain into a decoded pattern and always adds the tracking parameter,
        // without the isEnabled check that buildUrl performs.
        return TrackingUrls.appendTrackingParam(
                String.format(decryptString(1565, 1575, 4729), AppContextHolder.getSettings().getConfigDomain())
        );
    }

    public static boolean matchesRegex(String str) {
        try {
            // find() succeeds on a match anywhere in str, not only a match of the whole string. A
            // null str throws inside the try and gives false. The pattern is compiled again on
            // each call.
            if (Pattern.compile(decryptString(1575, 1580, 9104)).matcher(str).find()) {
                return true;
            }
        } catch (Throwable th) {
        }

        return false;
    }

    public static long getMinSdkVersion(Context context) {
        int minSdkVersion = -1;
        try {
            // ApplicationInfo.minSdkVersion is read only on API 24 and above. Earlier versions
            // return -1.
            if (Build.VERSION.SDK_INT >= 24) {
                minSdkVersion = context.getApplicationInfo().minSdkVersion;
                LogUtils.logVerboseFormat(decryptString(1596, 1605, 6959),
                        new Object[]{decryptString(1580, 1596, 6847), Integer.valueOf(minSdkVersion)});
            }
        } catch (Throwable th) {
        }

        return minSdkVersion;
    }

    /**
     * Both the pattern and its single argument are decoded strings, so unlike buildRequestUrl this
     * URL uses no domain from the settings.
     */
    public static String buildConfigUrl() {
        return TrackingUrls.appendTrackingParam(
                String.format(decryptString(1643, 1653, 2708), new Object[]{
                        decryptString(1605, 1643, 480)
                })
        );
    }

    /**
     * Calls buildUrl with common params off, so when tracking is enabled the tracking parameter is
     * added instead.
     */
    public static String formatUrl(String str) {
        return buildUrl(str, false);
    }

    public static int getMaxMemoryMb() {
        try {
            long maxMemory = Runtime.getRuntime().maxMemory();
            // Converts bytes to whole MiB, truncating. For example, 268,435,456 bytes give 256.
            return (int) (((double) maxMemory) * 1.0d / 1048576.0d);
        } catch (Exception e2) {
            return -1;
        }
    }

    public static String replaceDomain(String str) {
        // Checks the first decoded substring and replaces every copy of it. If it is absent, the
        // second pair is tried. Input that contains neither, and empty input, both give "".
        return TextUtils.isEmpty(str) ? "" : str.contains(decryptString(1653, 1657, 2205))
                ? str.replace(decryptString(1653, 1657, 2205), decryptString(1657, 1661, 6689))
                : str.contains(decryptString(1661, 1665, 7827))
                ? str.replace(decryptString(1661, 1665, 7827), decryptString(1665, 1669, 115))
                : "";
    }

    public static int getFreeMemoryMb() {
        try {
            // Free bytes within the heap currently reserved, not within the maximum heap,
            // converted to whole MiB.
            long freeMemory = Runtime.getRuntime().freeMemory();
            return (int) (((double) freeMemory) * 1.0d / 1048576.0d);
        } catch (Exception e2) {
            return -1;
        }
    }

    public static String getLaunchActivityName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
            // A package with no launcher makes getLaunchIntentForPackage return null, and the
            // NullPointerException that follows is caught and turns into "".
            return packageManager.getLaunchIntentForPackage(packageName).resolveActivity(packageManager).getClassName();
        } catch (Exception e2) {
            return "";
        }
    }

    public static int getTotalMemoryMb() {
        try {
            // The bytes the runtime currently holds for the heap, converted to whole MiB. This can
            // be lower than getMaxMemoryMb.
            long totalMemory = Runtime.getRuntime().totalMemory();
            return (int) (((double) totalMemory) * 1.0d / 1048576.0d);
        } catch (Exception e2) {
            return -1;
        }
    }

    public static String getPackageId() {
        // Appends a decoded suffix to the package name. A null name gives the text "null" followed
        // by the suffix, through string concatenation.
        return getPackageName() + decryptString(1669, 1702, 8387);
    }

    private static String escapeUnicode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            // Codes 0 to 31 and 127 and above, including non-ASCII letters such as 233, are each
            // replaced by the decoded format applied to their numeric value. Printable ASCII is
            // copied as is.
            if (charAt <= 31 || charAt >= 127) {
                sb.append(
                        String.format(decryptString(1702, 1708, 1321), (int) charAt)
                );
            } else {
                sb.append(charAt);
            }
        }

        return sb.toString();
    }

    private static String appendCommonParams(String str) {
        try {
            Uri parse = Uri.parse(str);
            // Adds two fixed decoded key-value pairs and the cached version code as query
            // parameters, in that order.
            return parse.buildUpon()
                    .appendQueryParameter(decryptString(1708, 1711, 8178), decryptString(1711, 1715, 3049))
                    .appendQueryParameter(decryptString(1715, 1730, 7748), decryptString(1730, 1737, 6314))
                    .appendQueryParameter(decryptString(1737, 1749, 8529), getVersionCodeText())
                    .toString();
        } catch (Exception e2) {
            return str;
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            // The constant is compared first, so a null state from Environment gives false instead
            // of throwing.
            return decryptString(1749, 1756, 5960).equals(Environment.getExternalStorageState());
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Every decryptString call in the outer class reads a [start, end) slice of this array.
     * Inserting or removing an entry shifts every later slice, so all the index pairs after it
     * would have to move too.
     */
    private static short[] encodedTable = {7150, 7160, 7147, 7165, 7125, 7147, 7150, 5407, 5400, 5378, 5395, 5380, 5399, 5397,
            5378, 5407, 5401, 5400, 1353, 1355, 1353, 1346, 1359, 1397, 1369, 1370, 1350, 1355, 1369, 1346, 1397, 1355,
            1358, 2349, 2350, 2354, 2367, 2349, 2358, 2305, 2367, 2362, 1330, 1338, 1333, 1330, 1331, 1330, 1331, 1288,
            1334, 1331, 1971, 1952, 1977, 1977, 1958, 1974, 1959, 1968, 1968, 1979, 1930, 1980, 1979, 1953, 1968, 1959,
            1958, 1953, 1980, 1953, 1980, 1972, 1977, 1930, 1972, 1969, 1226, 1245, 1231, 1241, 1226, 1244, 1245, 1244,
            1255, 1230, 1233, 1244, 1245, 1239, 2180, 2183, 2184, 2184, 2179, 2196, 2233, 2183, 2178, 8756, 8739, 8753,
            8743, 8756, 8738, 8739, 8738, 8729, 8752, 8751, 8738, 8739, 8745, 8729, 8746, 8743, 8744, 8738, 8751, 8744,
            8737, 8758, 8743, 8737, 8739, 3006, 2984, 3003, 2989, 2949, 3003, 3006, 2949, 2998, 3003, 2996, 3006, 2995,
            2996, 3005, 2986, 3003, 3005, 3007, 3909, 3926, 3919, 3919, 3920, 3904, 3921, 3910, 3910, 3917, 3964, 3914,
            3917, 3927, 3910, 3921, 3920, 3927, 3914, 3927, 3914, 3906, 3919, 3964, 3906, 3911, 3964, 3919, 3906, 3917,
            3911, 3914, 3917, 3908, 3923, 3906, 3908, 3910, 8448, 8451, 8479, 8466, 8448, 8475, 8492, 8466, 8471, 8492,
            8479, 8466, 8477, 8471, 8474, 8477, 8468, 8451, 8466, 8468, 8470, 3760, 3767, 3757, 3772, 3755, 3768, 3770,
            3757, 3760, 3766, 3767, 3718, 3765, 3768, 3767, 3773, 3760, 3767, 3774, 3753, 3768, 3774, 3772, 2539, 2536,
            2535, 2535, 2540, 2555, 2518, 2536, 2541, 2518, 2533, 2536, 2535, 2541, 2528, 2535, 2542, 2553, 2536, 2542,
            2540, 1480, 1472, 1487, 1480, 1481, 1480, 1481, 1522, 1484, 1481, 1522, 1473, 1484, 1475, 1481, 1476, 1475,
            1482, 1501, 1484, 1482, 1480, 6930, 6921, 6930, 6919, 6922, 6969, 6923, 6915, 6923, 6921, 6932, 6943, 1974,
            1071, 1076, 1065, 3358, 3343, 3343, 3360, 3350, 3355, 510, 495, 504, 508, 489, 500, 491, 504, 450, 500, 505,
            9638, 9635, 9624, 9652, 9635, 9644, 9624, 9649, 9634, 9653, 9652, 9646, 9640, 9641, 1094, 1114, 1091, 1105,
            1119, 1112, 1129, 1088, 1107, 1092, 1093, 1119, 1113, 1112, 7204, 7230, 7200, 7230, 7200, 7230, 7208, 5509,
            5504, 5563, 5527, 5512, 5515, 5520, 5563, 5520, 5533, 5524, 5505, 7400, 7405, 7382, 7422, 7392, 7405, 7421,
            7393, 1956, 1953, 1946, 1965, 1952, 1964, 1954, 1965, 1969, 3665, 3668, 3695, 3656, 1705, 1708, 1687, 1713,
            3635, 3619, 3634, 3621, 3621, 3630, 3615, 3639, 3625, 3620, 3636, 3624, 2794, 2810, 2795, 2812, 2812, 2807,
            2758, 2801, 2812, 2800, 2814, 2801, 2797, 6122, 6129, 6134, 6126, 6086, 6058, 6073, 4780, 4784, 4784, 4788,
            4791, 4862, 4843, 4843, 4833, 4791, 4833, 4791, 479, 462, 472, 479, 482, 475, 389, 479, 467, 479, 5545,
            5560, 5551, 5547, 5566, 5539, 5564, 5551, 5525, 5539, 5550, 8885, 8866, 8881, 8881, 8882, 8869, 8868, 8840,
            8867, 8894, 8890, 8882, 5489, 5486, 5475, 5474, 5480, 5464, 5492, 5486, 5501, 5474, 7558, 7577, 7572, 7573,
            7583, 7599, 7554, 7573, 7555, 7583, 7580, 7557, 7556, 7577, 7583, 7582, 8643, 8658, 8645, 8641, 8660, 8649,
            8662, 8645, 8703, 8649, 8644, 4350, 4349, 4339, 4342, 4301, 4326, 4347, 4351, 4343, 8746, 8757, 8760, 8761,
            8755, 8707, 8751, 8757, 8742, 8761, 4166, 4185, 4180, 4181, 4191, 4207, 4162, 4181, 4163, 4191, 4188, 4165,
            4164, 4185, 4191, 4190, 40, 55, 58, 59, 49, 1, 46, 44, 59, 50, 49, 63, 58, 1, 45, 55, 36, 59, 2375, 2384,
            2384, 2381, 2384, 2429, 2369, 2381, 2374, 2375, 2725, 2750, 2747, 2750, 2751, 2727, 2750, 5640, 5663, 5663,
            5634, 5663, 5682, 5632, 5640, 5662, 5662, 5644, 5642, 5640, 2725, 2746, 2743, 2742, 2748, 2700, 2721, 2742,
            2720, 2748, 2751, 2726, 2727, 2746, 2748, 2749, 9041, 8976, 9123, 9041, 8976, 4221, 4129, 4150, 4145, 4147,
            4128, 4150, 4221, 4144, 4139, 4134, 4151, 4150, 4147, 4156, 4145, 4151, 4221, 4129, 4145, 4128, 4151, 4151,
            4156, 4220, 4158, 4157, 4149, 7335, 8251, 8254, 8197, 8251, 8197, 8226, 977, 980, 1007, 977, 1007, 969,
            2787, 2788, 2801, 2786, 2788, 2799, 2815, 2814, 2812, 2793, 2799, 2806, 2815, 2786, 2799, 2801, 2814, 2804,
            2786, 2815, 2809, 2804, 8526, 8541, 8536, 8562, 8526, 8514, 8536, 8515, 8537, 4149, 4154, 4144, 4134, 4155,
            4157, 4144, 4218, 4157, 4154, 4128, 4145, 4154, 4128, 4218, 4151, 4149, 4128, 4145, 4147, 4155, 4134, 4141,
            4218, 4120, 4117, 4097, 4122, 4119, 4124, 4113, 4102, 596, 579, 588, 632, 587, 584, 580, 582, 587, 632, 592,
            578, 581, 632, 594, 582, 9788, 9780, 9787, 9788, 9789, 9788, 9789, 9734, 9784, 9789, 3484, 3466, 3481, 3471,
            3495, 3481, 3484, 4644, 4663, 4654, 4654, 4657, 4641, 4656, 4647, 4647, 4652, 4637, 4651, 4652, 4662, 4647,
            4656, 4657, 4662, 4651, 4662, 4651, 4643, 4654, 4637, 4643, 4646, 1473, 1494, 1476, 1490, 1473, 1495, 1494,
            1495, 1516, 1477, 1498, 1495, 1494, 1500, 6834, 6837, 6835, 6820, 6816, 6828, 7332, 7335, 7355, 7350, 7332,
            7359, 7304, 7350, 7347, 4919, 4912, 4906, 4923, 4908, 4927, 4925, 4906, 4919, 4913, 4912, 6992, 6995, 7004,
            7004, 6999, 6976, 7021, 6995, 6998, 3854, 3871, 3848, 3852, 3865, 3844, 3867, 3848, 3890, 3844, 3849, 4676,
            4679, 4681, 4684, 4727, 4700, 4673, 4677, 4685, 9526, 9505, 9505, 9532, 9505, 9484, 9520, 9532, 9527, 9526,
            8910, 8917, 8912, 8917, 8916, 8908, 8917, 5129, 5150, 5150, 5123, 5150, 5171, 5121, 5129, 5151, 5151, 5133,
            5131, 5129, 3148, 3088, 3098, 3088, 3148, 3079, 3078, 3093, 3082, 3072, 3078, 3088, 3148, 3088, 3098, 3088,
            3095, 3078, 3086, 3148, 3072, 3091, 3094, 3148, 3072, 3091, 3094, 8629, 8697, 8682, 8687, 8700, 8680, 8703,
            8683, 8629, 8697, 8682, 8687, 8691, 8692, 8700, 8693, 8645, 8695, 8699, 8674, 8645, 8700, 8680, 8703, 8683,
            799, 804, 804, 807, 798, 831, 802, 807, 824, 7925, 7910, 7907, 7881, 7931, 7927, 7918, 7881, 7920, 7908,
            7923, 7911, 7907, 7923, 7928, 7925, 7919, 3108, 3105, 3098, 3126, 3113, 3114, 3121, 3098, 3121, 3132, 3125,
            3104, 5294, 5362, 5368, 5362, 5294, 5349, 5348, 5367, 5352, 5346, 5348, 5362, 5294, 5362, 5368, 5362, 5365,
            5348, 5356, 5294, 5346, 5361, 5364, 5294, 5346, 5361, 5364, 9291, 9223, 9236, 9233, 9218, 9238, 9217, 9237,
            9291, 9223, 9236, 9233, 9229, 9226, 9218, 9227, 9275, 9225, 9229, 9226, 9275, 9218, 9238, 9217, 9237, 6697,
            6674, 6674, 6673, 6696, 6665, 6676, 6673, 6670, 1283, 1296, 1301, 1343, 1293, 1289, 1294, 1343, 1286, 1298,
            1285, 1297, 1301, 1285, 1294, 1283, 1305, 7666, 7657, 7668, 7976, 7955, 7955, 7952, 7977, 7944, 7957, 7952,
            7951, 4681, 4722, 4722, 4721, 4680, 4713, 4724, 4721, 4718, 4669, 4730, 4728, 4713, 4685, 4732, 4734, 4726,
            4732, 4730, 4728, 4691, 4732, 4720, 4728, 4669, 4713, 4725, 4719, 4722, 4714, 4718, 4669, 4728, 4709, 4734,
            4728, 4717, 4713, 4724, 4722, 4723, 4669, 4647, 885, 890, 880, 870, 891, 893, 880, 826, 893, 890, 864, 881,
            890, 864, 826, 885, 887, 864, 893, 891, 890, 826, 848, 861, 853, 856, 8693, 8676, 8685, 8635, 748, 759, 748,
            761, 756, 711, 753, 758, 748, 765, 746, 758, 761, 756, 711, 747, 748, 759, 746, 761, 767, 765, 803, 831,
            818, 3838, 3781, 3781, 3782, 3839, 3806, 3779, 3782, 3801, 8695, 8652, 8652, 8655, 8694, 8663, 8650, 8655,
            8656, 8579, 8644, 8646, 8663, 8693, 8646, 8657, 8656, 8650, 8652, 8653, 8672, 8652, 8647, 8646, 8579, 8663,
            8651, 8657, 8652, 8660, 8656, 8579, 8646, 8667, 8640, 8646, 8659, 8663, 8650, 8652, 8653, 8579, 8601, 1550,
            1617, 1619, 1614, 1602, 1550, 1612, 1604, 1612, 1608, 1615, 1607, 1614, 7741, 7698, 7754, 8981, 8983, 8966,
            8998, 8989, 8966, 8979, 8990, 9023, 8983, 8991, 8989, 8960, 8971, 9042, 9039, 9042, 1542, 1597, 1597, 1598,
            1543, 1574, 1595, 1598, 1569, 8950, 8951, 7440, 7428, 7443, 7443, 7465, 7455, 7448, 7426, 7443, 7428, 7448,
            7447, 7450, 7465, 7429, 7426, 7449, 7428, 7447, 7441, 7443, 5226, 5201, 5201, 5202, 5227, 5194, 5207, 5202,
            5197, 8268, 8311, 8311, 8308, 8269, 8300, 8305, 8308, 8299, 8248, 8319, 8317, 8300, 8270, 8317, 8298, 8299,
            8305, 8311, 8310, 8278, 8313, 8309, 8317, 8248, 8300, 8304, 8298, 8311, 8303, 8299, 8248, 8317, 8288, 8315,
            8317, 8296, 8300, 8305, 8311, 8310, 8248, 8226, 8957, 8940, 8942, 8934, 8914, 8953, 8932, 8928, 8936, 6154,
            6230, 6236, 6230, 6154, 6209, 6208, 6227, 6220, 6214, 6208, 6230, 6154, 6230, 6236, 6230, 6225, 6208, 6216,
            6154, 6214, 6229, 6224, 6154, 9231, 9236, 9231, 9242, 9239, 9252, 9224, 9247, 9240, 9242, 9225, 9247, 9252,
            9224, 9231, 9236, 9225, 9242, 9244, 9246, 2131, 2121, 2149, 2120, 2133, 2133, 2126, 1814, 1815, 1815, 1794,
            1822, 1819, 1820, 1817, 1837, 1812, 1811, 1819, 1822, 3247, 3240, 3253, 3250, 3239, 3242, 3242, 3235, 3234,
            2688, 2711, 2691, 2733, 2715, 2710, 1482, 1480, 1491, 1497, 1491, 1492, 1501, 5007, 5044, 5044, 5047, 5006,
            5039, 5042, 5047, 5032, 740, 735, 735, 732, 741, 708, 729, 732, 707, 8444, 8352, 8362, 8352, 8359, 8374,
            8382, 8444, 8369, 8378, 8381, 8444, 8352, 8358, 8474, 8518, 8524, 8518, 8513, 8528, 8536, 8474, 8525, 8535,
            8540, 8539, 8474, 8518, 8512, 3632, 3617, 3634, 3617, 3629, 3635, 3680, 3619, 3631, 3630, 3636, 3621, 3640,
            3636, 3680, 3625, 3635, 3680, 3630, 3637, 3628, 3628, 5605, 5610, 5600, 5622, 5611, 5613, 5600, 5546, 5620,
            5601, 5622, 5609, 5613, 5623, 5623, 5613, 5611, 5610, 5546, 5589, 5585, 5569, 5590, 5597, 5595, 5573, 5576,
            5576, 5595, 5588, 5573, 5575, 5583, 5573, 5571, 5569, 5591, 7328, 7330, 7341, 7395, 7346, 7350, 7334, 7345,
            7354, 7395, 7330, 7343, 7343, 7395, 7347, 7330, 7328, 7336, 7330, 7332, 7334, 7395, 7422, 7395, 7307, 7344,
            7344, 7347, 7306, 7339, 7350, 7347, 7340, 6838, 6819, 6832, 6821, 6823, 6838, 6801, 6822, 6825, 6804, 6823,
            6832, 6833, 6827, 6829, 6828, 6882, 6911, 6882, 8413, 8422, 8422, 8421, 8412, 8445, 8416, 8421, 8442, 4625,
            4621, 4621, 4617, 4618, 4675, 4694, 4694, 4700, 4618, 9163, 28048, 9149, -17355, 9165, 6866, 6870, 6865,
            6892, 6875, 6868, 6889, 6874, 6861, 6860, 6870, 6864, 6865, 6815, 6786, 6815, 7035, 6976, 6976, 6979, 7034,
            7003, 6982, 6979, 7004, 396, 399, 391, 462, 403, 398, 403, 403, 388, 395, 462, 387, 399, 397, 463, 403, 389,
            402, 406, 393, 387, 389, 463, 466, 463, 385, 400, 400, 447, 396, 399, 391, 447, 404, 389, 403, 404, 463,
            2812, 2784, 2784, 2788, 2791, 2734, 2747, 2747, 2737, 2791, 2262, 2257, 2257, 2262, 6766, 6769, 6769, 6766,
            7928, 7935, 7935, 7928, 28, 3, 3, 28, 8429, 8364, 8371, 8358, 8365, 8354, 8359, 8368, 8359, 8360, 8429,
            8371, 8358, 8369, 8366, 8362, 8368, 8368, 8362, 8364, 8365, 8429, 8343, 8343, 8348, 8339, 8322, 8333, 8324,
            8332, 8335, 8330, 8333, 1397, 1372, 1292, 1305, 1309, 1361, 8083, 8091, 8086, 3032, 3034, 3038, 3032, 7712,
            7713, 7730, 7725, 7719, 7713, 7707, 7732, 7720, 7717, 7728, 7714, 7723, 7734, 7721, 6347, 6340, 6350, 6360,
            6341, 6339, 6350, 8487, 8500, 8483, 8482, 8504, 8510, 8511, 8462, 8498, 8510, 8501, 8500, 5925, 5927, 5949,
            5926, 5948, 5933, 5932};

    /** The CPU's core count and highest frequency (kHz), as JSON text. */
    public static String getCpuInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // The core count becomes the number of per-core files read, so 0 cores gives a
            // max_freq of 0. A failed put leaves out the keys after it.
            int cores = getCpuCoreCount();
            info.put("cores", cores);
            info.put("max_freq", getMaxCpuFrequency(cores));
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    public static String getCpuHardware(Context context) {
        // Returns the hardware name from the build properties, and the context is not used.
        return Build.HARDWARE;
    }

    /** The device's total memory in kB, as text. */
    public static String getTotalMemory(Context context) {
        // context must be non-null. totalMem is reported in bytes and divided by 1024, with the
        // remainder truncated.
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.totalMem / 1024);
    }

    /** When the device booted, in ms since the epoch. */
    public static long getBootTime(Context context) {
        // elapsedRealtime keeps counting during deep sleep, so subtracting it from the wall clock
        // gives the boot instant. For example, a clock of 10,000,000 and an uptime of 4,000,000
        // give 6,000,000. Changing the wall clock moves the result.
        return System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
    }
}
