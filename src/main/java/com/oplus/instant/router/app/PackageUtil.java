/*
 * Finds which host app package is installed for the current router environment, caches its name,
 * and reads integer version values from that package's manifest metadata. The static block builds
 * two fallback package names from fixed fragments. resolvePackageName tries a fixed name first and
 * then the fallback for the primary or secondary environment, and getPackageName keeps the result.
 * buildRouterParams joins three metadata integers into a URL-encoded string. shouldRoute and
 * isVersionAllowed compare a version taken from a URL query parameter with the host's engine
 * version. A missing package or value gives -1, an empty string or a fixed default text.
 */
package com.oplus.instant.router.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.RouterEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PackageUtil {
    /**
     * Built once in the static block; in the primary environment it is the second candidate, tried
     * after the fixed name.
     */
    private static String primaryPackage;
    /**
     * An empty result is stored too, but getPackageName tests isEmpty, so an empty value is
     * resolved again on the next call.
     */
    private static volatile String cachedPackageName;
    private static String secondaryPackage;
    /**
     * Character table read by decode through start and end offsets; each range is paired with its
     * own key.
     */
    private static short[] encoded = {2360, 2356, 2358, 2421, 5087, 5016, 5023, 4994, 4997, 5008, 5023, 4997, 5087, 4993, 5021, 5008, 4997, 5015, 5022, 4995, 5020, 11476, 11411, 11412, 11401, 11406, 11419, 11412, 11406, 11476, 11402, 11414, 11419, 11406, 11420, 11413, 11400, 11415, 11476, 11406, 11404, 1206, 1193, 1204, 1193, 1200, 1240, 1207, 1252, 1200, 1251, 1207, 1214, 1200, 1240, 1205, 1206, 1207, 1215, 1206, 1215, 7119, 7123, 2030, 9806, 9807, 9821, 9782, 9763, 479, 475, 476, 8019, 8032, 8055, 8054, 8044, 8042, 8043, 8016, 8049, 8044, 8041, 6896, 6911, 6852, 6906, 6897, 6911, 6819, 6910, 4270, 4266, 4269, 3909, 3958, 3937, 3936, 3962, 3964, 3965, 3910, 3943, 3962, 3967, 4844, 4831, 4808, 4809, 4819, 4821, 4820, 4847, 4814, 4819, 4822, 3018, 3030, 3035, 3022, 3036, 3029, 3016, 3031, 3052, 3039, 3016, 3017, 3027, 3029, 3028, 1821, 1838, 1849, 1848, 1826, 1828, 1829, 1822, 1855, 1826, 1831, 1904, 1889, 1912, 1870, 1917, 1908, 1895, 1908, 1917, 767, 716, 731, 730, 704, 710, 711, 764, 733, 704, 709, 6327, 6332, 6319, 6282, 6307, 6320, 6311, 6310, 6332, 6330, 6331, 9538, 9585, 9574, 9575, 9597, 9595, 9594, 9537, 9568, 9597, 9592, 5277, 5265, 5267, 5328, 5265, 5262, 5266, 5259, 5261, 5328, 5271, 5264, 5261, 5258, 5279, 5264, 5258, 5328, 5262, 5266, 5279, 5258, 5272, 5265, 5260, 5267, 5060, 5064, 5066, 5001, 5064, 5079, 5067, 5074, 5076, 5001, 5070, 5065, 5076, 5075, 5062, 5065, 5075, 5001, 5079, 5067, 5062, 5075, 5057, 5064, 5077, 5066, 5001, 5075, 5073};

    static {
        // Prefix shared by both fallback names. getBundleName runs during class initialization, so
        // StringCodec must load at that point.
        String decode = decode(0, 4, 2395);
        primaryPackage = decode + getBundleName() + decode(4, 21, 5105);
        secondaryPackage = decode + getBundleName() + decode(21, 41, 11514);
    }

    /**
     * Returns i2 - i characters, each the entry at encoded[i + k] XORed with i3. For example,
     * decode(63, 64, k) yields one character and decode(0, 4, k) yields four.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Returns a fixed 20-character text taken from table positions 41 through 60.
     */
    public static String getDefaultName() {
        return decode(41, 61, 1159);
    }

    /**
     * With no host package, or with any of the three versions at -1, returns the 2-character
     * fallback. Otherwise it returns feature, separator, engine, separator, build, URL-encoded
     * with the charset name from the table. For example, feature 3, engine 1050 and build 7 give
     * those three numbers joined by the one-character separator, then encoded. If the charset is
     * unsupported, the unencoded string is returned.
     */
    public static String buildRouterParams(Context context) {
        String decode = decode(61, 63, 7138);
        if (!hasHostPackage(context)) {
            return decode;
        }
        int engineVersion = readEngineVersion(context);
        int featureVersion = readFeatureVersion(context);
        int buildVersion = readBuildVersion(context);
        // -1 is the value each read method returns when the metadata entry is absent or the lookup
        // fails.
        if (-1 == engineVersion || -1 == featureVersion || -1 == buildVersion) {
            return decode;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(featureVersion);
        String decode2 = decode(63, 64, 1985);
        stringBuilder.append(decode2);
        stringBuilder.append(engineVersion);
        stringBuilder.append(decode2);
        stringBuilder.append(buildVersion);
        try {
            decode = URLEncoder.encode(stringBuilder.toString(), decode(64, 69, 9755));
        } catch (UnsupportedEncodingException unused) {
            decode = stringBuilder.toString();
        }
        return decode;
    }

    /**
     * With no resolvable host the engine version is -1, so this fails for any minimum of 0 or
     * more.
     */
    private static boolean hasMinVersion(Context context, int minVersion) {
        return readEngineVersion(context) >= minVersion;
    }

    /**
     * Reads one query parameter as an integer and accepts it only if it is at least 100 and no
     * higher than the installed engine version. For example, 105 with engine 110 gives true, 99
     * gives false whatever the engine, and a non-numeric value is logged and gives false. A
     * missing parameter also gives false.
     */
    public static boolean isVersionAllowed(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Uri parse = Uri.parse(str);
        if (parse != null) {
            str = parse.getQueryParameter(decode(69, 72, 434));
            if (!TextUtils.isEmpty(str)) {
                try {
                    int parseInt = Integer.parseInt(str);
                    if (parseInt < 100 || !hasMinVersion(context, parseInt)) {
                        return false;
                    }
                    return true;
                } catch (NumberFormatException e) {
                    Logger.logException(decode(72, 83, 7941), e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Passes a fixed 8-character text through StringCodec.encode. The result is the middle part of
     * both fallback package names.
     */
    private static String getBundleName() {
        return StringCodec.encode(decode(83, 91, 6802));
    }

    /**
     * The first call triggers package resolution and caching through getPackageName.
     */
    public static boolean hasHostPackage(Context context) {
        return !TextUtils.isEmpty(getPackageName(context));
    }

    /**
     * Returns true, allowing the route, when the URL is empty, lacks the marker text, or has an
     * empty marker query parameter. It returns false only when Uri.parse gives null or the version
     * check fails. The contains test is a cheap substring check, so a match outside the query
     * still goes on to the parameter lookup.
     */
    public static boolean shouldRoute(Context context, String url) {
        boolean allowed = true;
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String decode = decode(91, 94, 4291);
        if (!url.contains(decode)) {
            return true;
        }
        Uri parse = Uri.parse(url);
        if (parse == null) {
            return false;
        }
        if (TextUtils.isEmpty(parse.getQueryParameter(decode))) {
            return true;
        }
        // isVersionAllowed parses the URL again and reads its own query parameter.
        if (!isVersionAllowed(context, url)) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Returns the host's versionCode. When getPackageInfo throws NameNotFoundException, the
     * exception is logged and -1 is returned.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(getPackageName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(decode(94, 105, 3859), e);
            return -1;
        }
    }

    /**
     * 128 is PackageManager.GET_META_DATA. Any exception, not only a missing package, is logged
     * and reported as false.
     */
    private static boolean isPackageExists(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean exists = false;
        try {
            if (packageManager.getApplicationInfo(packageName, 128) != null) {
                exists = true;
            }
            return exists;
        } catch (Exception e) {
            Logger.logException(decode(105, 116, 4794), e);
            return false;
        }
    }

    /**
     * Concurrent first calls may each resolve and assign. Because the field is volatile, the last
     * written value is visible to other threads.
     */
    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        cachedPackageName = resolvePackageName(context);
        return cachedPackageName;
    }

    /**
     * Only an Integer metadata value is returned. If the application has no metaData bundle, the
     * get call throws, and that exception is caught and logged like any other, giving -1.
     */
    private static int readEngineVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(context), 128);
            if (applicationInfo != null) {
                Object obj = applicationInfo.metaData.get(decode(116, 131, 3002));
                if (obj != null && (obj instanceof Integer)) {
                    return ((Integer) obj).intValue();
                }
            }
        } catch (Exception e) {
            Logger.logException(decode(131, 142, 1867), e);
        }
        return -1;
    }

    /**
     * Same lookup as readEngineVersion under a different metadata key; it also returns -1 on
     * absence or failure.
     */
    private static int readFeatureVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(context), 128);
            if (applicationInfo != null) {
                Object obj = applicationInfo.metaData.get(decode(142, 151, 1809));
                if (obj != null && (obj instanceof Integer)) {
                    return ((Integer) obj).intValue();
                }
            }
        } catch (Exception e) {
            Logger.logException(decode(151, 162, 681), e);
        }
        return -1;
    }

    /**
     * Same lookup again under a third key; it also returns -1 on absence or failure.
     */
    private static int readBuildVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(context), 128);
            if (applicationInfo != null) {
                Object obj = applicationInfo.metaData.get(decode(162, 173, 6357));
                if (obj != null && (obj instanceof Integer)) {
                    return ((Integer) obj).intValue();
                }
            }
        } catch (Exception e) {
            Logger.logException(decode(173, 184, 9492), e);
        }
        return -1;
    }

    /**
     * In each environment a fixed package name is tried before the built fallback. If neither is
     * installed, or the environment is neither primary nor secondary, it returns "".
     */
    private static String resolvePackageName(Context context) {
        String decode;
        if (RouterEnv.isPrimaryEnv()) {
            decode = decode(184, 210, 5374);
            if (isPackageExists(context, decode)) {
                return decode;
            }
            if (isPackageExists(context, primaryPackage)) {
                return primaryPackage;
            }
        } else if (RouterEnv.isSecondaryEnv()) {
            decode = decode(210, 239, 5031);
            if (isPackageExists(context, decode)) {
                return decode;
            }
            if (isPackageExists(context, secondaryPackage)) {
                return secondaryPackage;
            }
        }
        return "";
    }
}
