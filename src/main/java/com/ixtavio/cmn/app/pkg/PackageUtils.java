/*
 * Wraps Android PackageManager queries in static helpers that tolerate null or empty input. Each
 * query catches exceptions from the package calls, falls back to a default (false, -1, an empty
 * string or null), and then writes a debug log line with its input and result. All helpers share
 * one PackageManager that getPackageManager caches from the first non-null context. Log tags and
 * message text are built at run time by decodeString from slices of one static table. The last
 * four methods delegate to three of the queries under other names.
 */
package com.ixtavio.cmn.app.pkg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.log.Logger;

import java.util.List;

/**
 * Package related tool class.
 */
public final class PackageUtils {
    /**
     * Every log tag and message fragment is a half-open slice [start, end) of this table, paired
     * with its own key in a decodeString call. The bounds used across the class run back to back
     * from 0 to 561, so inserting or removing an entry shifts every later slice and changes the
     * text of every string after it.
     */
    private static short[] encodedTable = {1210, 1206, 1204, 1271, 8141, 8069, 8070, 8066, 8087, 8086, 8081, 8070, 8141, 8080, 8064, 8081, 8070, 8070, 8077, 8141, 8075, 8070, 8087, 8070, 8081, 8076, 8078, 8076, 8081, 8083, 8075, 8074, 8080, 8078, 5829, 5886, 5874, 5848, 5874, 5863, 5825, 5882, 5882, 5881, 1527, 1517, 1503, 1533, 1514, 1527, 1512, 1527, 1514, 1511, 1499, 1510, 1527, 1517, 1514, 1517, 1470, 1527, 1520, 1514, 1531, 1520, 1514, 1443, 7877, 7902, 7879, 7879, 9506, 9596, 9579, 9597, 9595, 9570, 9594, 9523, 9523, 9480, 9476, 9518, 9476, 9489, 9527, 9484, 9484, 9487, 9294, 9300, 9332, 9295, 9286, 9303, 9282, 9283, 9332, 9284, 9301, 9282, 9282, 9289, 9242, 5674, 5649, 5661, 5687, 5661, 5640, 5678, 5653, 5653, 5654, 430, 421, 424, 430, 422, 398, 428, 417, 417, 420, 419, 426, 386, 447, 414, 424, 417, 427, 413, 424, 447, 416, 420, 446, 446, 420, 418, 419, 493, 445, 416, 387, 428, 416, 424, 496, 4166, 4189, 4164, 4164, 5236, 5162, 5181, 5163, 5165, 5172, 5164, 5221, 5287, 5276, 5264, 5306, 5264, 5253, 5283, 5272, 5272, 5275, 2580, 2582, 2567, 2610, 2563, 2563, 2597, 2582, 2561, 2608, 2588, 2583, 2582, 5161, 5163, 5178, 5135, 5182, 5182, 5144, 5163, 5180, 5133, 5153, 5162, 5163, 5230, 5182, 5157, 5161, 5120, 5167, 5155, 5163, 5235, 8643, 8664, 8641, 8641, 3314, 3263, 3246, 3246, 3208, 3259, 3244, 3229, 3249, 3258, 3259, 3299, 972, 974, 991, 1002, 967, 967, 994, 965, 984, 991, 970, 967, 967, 974, 975, 1019, 960, 972, 997, 970, 966, 974, 918, 5862, 5885, 5860, 5860, 7040, 7099, 7095, 7069, 7095, 7074, 7044, 7103, 7103, 7100, 7985, 7946, 7942, 7980, 7942, 7955, 7989, 7950, 7950, 7949, 1518, 1516, 1533, 1480, 1529, 1529, 1503, 1516, 1531, 1482, 1510, 1517, 1516, 7026, 7024, 7009, 6996, 7013, 7013, 6979, 7024, 7015, 7003, 7028, 7032, 7024, 6965, 7013, 7038, 7026, 7003, 7028, 7032, 7024, 6952, 2412, 2423, 2414, 2414, 9070, 8995, 9010, 9010, 8980, 8999, 9008, 8972, 8995, 9007, 8999, 9087, 7091, 7048, 7044, 7086, 7044, 7057, 7095, 7052, 7052, 7055, 8839, 8846, 8860, 8895, 8836, 8840, 8870, 8833, 8860, 8859, 8846, 8835, 8835, 8842, 8843, 8911, 8863, 8836, 8840, 8865, 8846, 8834, 8842, 8914, 273, 266, 275, 275, 8723, 8781, 8794, 8780, 8778, 8787, 8779, 8706, 6051, 6040, 6036, 6078, 6036, 6017, 6055, 6044, 6044, 6047, 2146, 2159, 2171, 2144, 2157, 2150, 2127, 2174, 2174, 2118, 2145, 2147, 2155, 2142, 2159, 2153, 2155, 2094, 2174, 2149, 2153, 2112, 2159, 2147, 2155, 2099, 669, 646, 671, 671, 9226, 9300, 9283, 9301, 9299, 9290, 9298, 9243, 4412, 4359, 4363, 4385, 4363, 4382, 4408, 4355, 4355, 4352, 7671, 7669, 7652, 7633, 7648, 7648, 7622, 7669, 7650, 7635, 7679, 7668, 7669, 8804, 8806, 8823, 8770, 8819, 8819, 8778, 8800, 8812, 8813, 8739, 8819, 8808, 8804, 8781, 8802, 8814, 8806, 8766, 6592, 6619, 6594, 6594, 2794, 2727, 2742, 2742, 2703, 2725, 2729, 2728, 2811, 6684, 6695, 6699, 6657, 6699, 6718, 6680, 6691, 6691, 6688, 741, 743, 758, 707, 754, 754, 716, 739, 751, 743, 674, 754, 745, 741, 716, 739, 751, 743, 703, 3474, 3465, 3472, 3472, 2567, 2649, 2638, 2648, 2654, 2631, 2655, 2582, 7323, 7328, 7340, 7302, 7340, 7353, 7327, 7332, 7332, 7335, 8138, 8136, 8153, 8172, 8157, 8157, 8129, 8132, 8142, 8140, 8153, 8132, 8130, 8131, 8164, 8131, 8139, 8130, 8077, 8157, 8134, 8138, 8163, 8140, 8128, 8136, 8080, 8981, 8974, 8983, 8983, 2644, 2570, 2589, 2571, 2573, 2580, 2572, 2629};

    /**
     * Filled lazily by getPackageManager and then reused for the life of the process. Once set,
     * helpers that skip their own context check still get a manager when passed a null context.
     */
    private static PackageManager packageManager;

    /**
     * Static initializers run in declaration order, so this line depends on encodedTable being
     * declared above it. Moved higher, decodeString would read a null table during class loading.
     * The runtime constant is placed between the two decoded slices.
     */
    private static final String systemFeatureName = decodeString(0, 4, 1241) + com.ixtavio.cmn.an.base.Constants.FEATURE_PART + decodeString(4, 34, 8163);

    /**
     * Builds endIndex - startIndex characters, each one the table entry at startIndex + i XORed
     * with key. For example, decodeString(34, 44, key) reads entries 34 through 43 and returns ten
     * characters. An endIndex below startIndex throws NegativeArraySizeException, and an endIndex
     * past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int startIndex, int endIndex, int key) {
        int length = endIndex - startIndex;
        char[] chars = new char[length];

        for (int i = 0; i < (endIndex - startIndex); i++) {
            chars[i] = (char) (encodedTable[i + startIndex] ^ key);
        }
        return new String(chars);
    }

    /**
     * Get PackageManager.
     *
     * @param context context
     * @return PackageManager object result
     */
    public static PackageManager getPackageManager(Context context) {
        // The application context is used so that the cached manager does not hold on to an
        // Activity. A null context with an empty cache returns null, which callers check before
        // use.
        if (packageManager == null && context != null) {
            packageManager = context.getApplicationContext().getPackageManager();
        }
        return packageManager;
    }

    /**
     * Whether an intent can be resolved to an activity.
     *
     * @param context context
     * @param intent intent
     * @return true or false can be resolved.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        final String funName = decodeString(34, 44, 5781);
        boolean result = false;
        if (context != null && intent != null) {
            try {
                PackageManager pm = getPackageManager(context);
                // With MATCH_DEFAULT_ONLY, only activities that declare CATEGORY_DEFAULT count,
                // which matches what startActivity would accept for an implicit intent.
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    result = true;
                }
            } catch (Exception e) {
                Logger.warn(funName, "", e);
            }
        }
        // Runs even when context or intent is null, so every call leaves one log line. A null
        // intent is logged as a decoded placeholder rather than by calling toString on it.
        Logger.debug(funName, decodeString(44, 68, 1438) + (intent != null ? intent.toString() : decodeString(68, 72, 7851)) + decodeString(72, 80, 9486) + result);
        return result;
    }

    /**
     * Check whether the phone has cutout.
     *
     * @param context context
     * @param rootView  view
     * @return true if a display cutout is present
     */
    public static boolean hasDisplayCutout(Context context, View rootView) {
        final String funName = decodeString(80, 90, 9571);
        boolean result = false;
        try {
            // Picks the check by API level. From P on, only rootView is consulted and context is
            // ignored. Below P, only context is used and rootView is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (rootView != null) {
                    // This is null while the view has no attached window, so a call made before
                    // attachment returns false even on a device that has a cutout.
                    WindowInsets windowInsets = rootView.getRootWindowInsets();
                    if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                        result = true;
                    }
                }
            } else {
                // Before P the cutout is reported as a system feature
                if (context != null) {
                    result = getPackageManager(context).hasSystemFeature(systemFeatureName);
                }
            }
        } catch (Exception e) {
            Logger.warn(funName, "", e);
        }
        Logger.debug(funName, decodeString(90, 105, 9255) + result);
        return result;
    }

    /**
     * Check whether you have required permissions.
     *
     * @param context   context
     * @param permission permission
     * @return true permission has be granted
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        final String funName = decodeString(105, 115, 5754);
        boolean result = false;
        if (context != null) {
            try {
                // An empty or null permission is rejected before the system call. Besides this
                // app's own grants, checkCallingOrSelfPermission also reports a grant held by a
                // process calling in over IPC.
                if (!StringUtils.isEmpty(permission)
                        && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            } catch (Exception e) {
                Logger.warn(funName, "", e);
            }
        }
        Logger.debug(funName, decodeString(115, 151, 461) + (permission == null ? decodeString(151, 155, 4136) : permission) + decodeString(155, 163, 5208) + result);
        return result;
    }

    /**
     * Get versionCode.
     *
     * @param context     context
     * @param pkgName   pkgName
     * @return version code   match the corresponding package, -1 if unavailable
     */
    public static int getVersionCode(Context context, String pkgName) {
        final String funName = decodeString(163, 173, 5367);
        // -1 is kept when the manager is missing, the name is empty, the package is absent or any
        // other exception occurs.
        int versionCode = -1;

        try {
            // Context is not checked here, so a null context still works when an earlier call has
            // already cached the manager.
            PackageManager pm = getPackageManager(context);
            if (pm != null && !StringUtils.isEmpty(pkgName)) {
                try {
                    PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                    versionCode = pi.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // An absent package is an expected outcome, so it is logged at debug level,
                    // while any other exception goes to the outer catch at warn level.
                    Logger.debug(funName, decodeString(173, 186, 2675), e);
                }
            }
        } catch (Exception e) {
            Logger.warn(funName, "", e);
        }

        Logger.debug(funName, decodeString(186, 208, 5198) + (pkgName == null ? decodeString(208, 212, 8621) : pkgName) + decodeString(212, 224, 3294) + versionCode);
        return versionCode;
    }

    /**
     * Get the packages list.
     *
     * @param context context
     * @return always null, not implemented.
     */
    @Deprecated
    public static List<String> getPackageList(Context context) {
        // Returns null on every call, with no query made, so any caller must handle a null list.
        String msg = decodeString(224, 247, 939) + decodeString(247, 251, 5768);
        Logger.debug(decodeString(251, 261, 7120), msg);
        return null;
    }

    /**
     * Get versionName.
     *
     * @param context context
     * @param pkgName pkgName
     * @return version name
     */
    public static String getVersionName(Context context, String pkgName) {
        final String funName = decodeString(261, 271, 8033);
        String versionName = "";
        try {
            PackageManager pm = getPackageManager(context);
            if (pm != null && !StringUtils.isEmpty(pkgName)) {
                try {
                    PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                    // PackageInfo.versionName can be null when the package declares none, which is
                    // why the return below maps null to an empty string.
                    versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.debug(funName, decodeString(271, 284, 1417), e);
                }
            }
        } catch (Exception e) {
            Logger.warn(funName, "", e);
        }
        Logger.debug(funName, decodeString(284, 306, 6933) + (pkgName == null ? decodeString(306, 310, 2306) : pkgName) + decodeString(310, 322, 9026) + (versionName != null ? versionName : ""));
        // Callers always get a non-null string. "" covers a missing package, a missing manager,
        // empty input and a null version name alike.
        return versionName == null ? "" : versionName;
    }

    /**
     * Check whether the specific package is installed.
     *
     * @param context  context
     * @param pkgName pkgName
     * @return true is installed
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        final String funName = decodeString(322, 332, 7139);
        boolean isInstalled = false;
        try {
            // Unlike getVersionCode, a null context gives false here even when a manager is
            // already cached.
            if (context != null && !StringUtils.isEmpty(pkgName)) {
                PackageManager pm = getPackageManager(context);
                if (pm != null) {
                    try {
                        // Any failure in the lookup, including a package that is not found, is
                        // swallowed silently and leaves isInstalled false, so only the outer catch
                        // logs anything.
                        if (pm.getApplicationInfo(pkgName, 0x00000080) != null) {
                            isInstalled = true;
                        }
                    } catch (Exception e) {
                        // not installed
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(funName, "", e);
        }
        Logger.debug(funName, decodeString(332, 356, 8943) + (pkgName == null ? decodeString(356, 360, 383) : pkgName) + decodeString(360, 368, 8767) + isInstalled);
        return isInstalled;
    }

    /**
     * Launch the specific application.
     *
     * @param context  context
     * @param pkgName pkgName
     * @return true is launch the app success
     */
    public static boolean launchApp(Context context, String pkgName) {
        final String funName = decodeString(368, 378, 6131);
        boolean isSuccess = false;
        if (context != null) {
            try {
                if (!StringUtils.isEmpty(pkgName)) {
                    PackageManager pm = getPackageManager(context);
                    if (pm != null) {
                        try {
                            // Returns null for a package that has no launchable entry activity, in
                            // which case nothing starts and the method returns false.
                            Intent mainIn = pm.getLaunchIntentForPackage(pkgName);
                            if (mainIn != null) {
                                // The context may not be an Activity, and starting an activity
                                // from a non-Activity context without NEW_TASK throws, so the flag
                                // is always added.
                                mainIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIn);
                                // Set only after startActivity returns without throwing. A failure
                                // inside startActivity is caught below and leaves the result
                                // false.
                                isSuccess = true;
                            }
                        } catch (Exception e) {
                            Logger.warn(funName, "", e);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn(funName, "", e);
            }
        }
        Logger.debug(funName, decodeString(378, 404, 2062) + (pkgName == null ? decodeString(404, 408, 755) : pkgName) + decodeString(408, 416, 9254) + isSuccess);
        return isSuccess;
    }

    /**
     * Get icon of the app.
     *
     * @param context  context
     * @param pkgName pkgName
     * @return drawable image
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        final String funName = decodeString(416, 426, 4460);
        Drawable drawable = null;
        try {
            PackageManager pm = getPackageManager(context);
            if (pm != null && !StringUtils.isEmpty(pkgName)) {
                try {
                    // Returns null both for a package that is not found (logged at debug level)
                    // and for any other exception (logged at warn level).
                    drawable = pm.getApplicationIcon(pkgName);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.debug(funName, decodeString(426, 439, 7568), e);
                }
            }
        } catch (Exception e) {
            Logger.warn(funName, "", e);
        }
        // One decoded placeholder serves for both a null package name and a null drawable in the
        // log line. Its slice is decoded before the message prefix even though it sits later in
        // the table.
        String nullTip = decodeString(458, 462, 6574);
        Logger.debug(funName, decodeString(439, 458, 8707) + (pkgName == null ? nullTip : pkgName) + decodeString(462, 471, 2758) + (drawable != null ? drawable : nullTip));
        return drawable;
    }

    /**
     * Get the label of the app.
     *
     * @param context context
     * @param pkgName pkgName
     * @return label
     */
    public static String getAppLabel(Context context, String pkgName) {
        final String funName = decodeString(471, 481, 6732);
        String label = "";
        if (context != null) {
            try {
                if (!StringUtils.isEmpty(pkgName)) {
                    PackageManager pm = getPackageManager(context);
                    if (pm != null) {
                        try {
                            ApplicationInfo app = pm.getApplicationInfo(pkgName, 0x00000080);
                            if (app != null) {
                                // loadLabel returns a CharSequence, which toString flattens. The
                                // label stays an empty string when the package or manager is
                                // missing or the lookup throws.
                                label = app.loadLabel(pm).toString();
                            }
                        } catch (Exception e) {
                            Logger.warn(funName, "", e);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn(funName, "", e);
            }
        }

        Logger.debug(funName, decodeString(481, 500, 642) + (pkgName == null ? decodeString(500, 504, 3580) : pkgName) + decodeString(504, 512, 2603) + label);
        return label;
    }

    /**
     * Get the applicationInfo of the app.
     *
     * @param context context
     * @param pkgName pkgName
     * @return  applicationInfo info
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        final String funName = decodeString(512, 522, 7371);
        ApplicationInfo applicationInfo = null;
        if (context != null) {
            try {
                if (!StringUtils.isEmpty(pkgName)) {
                    PackageManager pm = getPackageManager(context);
                    if (pm != null) {
                        try {
                            // Here a package that is not found is logged at warn level, unlike the
                            // debug level used by getVersionCode and getAppIcon. The method
                            // returns null on any failure.
                            applicationInfo = pm.getApplicationInfo(pkgName, 0x00000080);
                        } catch (Exception e) {
                            Logger.warn(funName, "", e);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn(funName, "", e);
            }
        }
        Logger.debug(funName, decodeString(522, 549, 8109) + (pkgName == null ? decodeString(549, 553, 9083) : pkgName) + decodeString(553, 561, 2680) + applicationInfo);
        return applicationInfo;
    }

    /**
     * The ad SDK's names for canResolveIntent, getAppLabel and isPackageInstalled.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return canResolveIntent(context, intent);
    }

    /**
     * Alias that returns exactly what getAppLabel returns, including an empty string on failure.
     */
    public static String getAppName(Context context, String pkgName) {
        return getAppLabel(context, pkgName);
    }

    /**
     * Alias for isPackageInstalled, with the same null and empty handling.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        return isPackageInstalled(context, pkgName);
    }

    /**
     * A second alias for isPackageInstalled that behaves the same as isAppInstalled.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        return isPackageInstalled(context, pkgName);
    }
}
