/*
 * Answers two questions from the package manager: whether a given package is present, and whether
 * another package's version code is high enough for the path carried in a parameter map. The
 * package names and path strings are static constants rebuilt at class load by decode from a
 * shared short array, so encodedChars must stay declared above them for static initialization to
 * find it filled. isVersionSupported combines getVersionCode with a base threshold of 2100 and
 * higher thresholds for two specific paths.
 */
package com.oplus.quickgame.sdk.hall.link;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oplus.quickgame.sdk.hall.params.StringParams;

import java.util.Map;

public class InstalledAppChecker {
    public static boolean isPrimaryAppInstalled(Context context) {
        return hasPackage(context, PRIMARY_PKG);
    }

    public static boolean isSecondaryAppInstalled(Context context) {
        return hasPackage(context, SECONDARY_PKG);
    }

    /**
     * Any exception from the lookup, including a package that is not installed, yields false
     * rather than propagating.
     */
    private static boolean hasPackage(Context context, String pkg) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            return packageInfo != null;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * A missing package gives version code 0 and fails the 2100 check. Otherwise two secondary
     * values raise the bar: with version 2500 the first of them passes against 2400 and the second
     * fails against 2800. Any other secondary value needs only 2100.
     */
    public static boolean isVersionSupported(Context context, Map<String, Object> params) {
        final StringParams stringParams = StringParams.of(params);
        int vc = getVersionCode(context, VERSIONED_PKG);
        if (vc < 2100) return false;
        if (stringParams.getSecondary().equals(PATH_REQUIRING_2400) && vc < 2400) {
            return false;
        } else if (stringParams.getSecondary().equals(PATH_REQUIRING_2800) && vc < 2800) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the package is not found; only NameNotFoundException is caught here, so other
     * failures propagate to the caller.
     */
    private static int getVersionCode(Context context, String pkg) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg,
                    0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    private static short[] encodedChars = {1442, 1454, 1452, 1519, 1455, 1444, 1440, 1459, 1452, 1444, 1519, 1457, 1453, 1440, 1464, 6538, 6534, 6532, 6599, 6535, 6540, 6536, 6555, 6532, 6540, 6599, 6553, 6533, 6536, 6544, 440, 487, 485, 504, 506, 504, 499, 498, 2995, 3054, 3065, 3071, 3059, 3057, 3057, 3065, 3058, 3064, 5182, 5170, 5168, 5235, 5171, 5176, 5180, 5167, 5168, 5176, 5235, 5172, 5171, 5166, 5161, 5180, 5171, 5161, 5235, 5165, 5169, 5180, 5161, 5179, 5170, 5167, 5168};
    private static final String SECONDARY_PKG = decode(48, 75, 0x145d);
    private static final String PRIMARY_PKG = decode(0, 15, 0x5c1);
    private static final String PATH_REQUIRING_2400 = decode(30, 38, 0x197);
    private static final String VERSIONED_PKG = decode(15, 30, 0x19e9);
    private static final String PATH_REQUIRING_2800 = decode(38, 48, 0xb9c);

    /**
     * Takes the slice [from, to) of encodedChars and XORs each entry with key, giving a string of
     * to - from chars; decode(0, 15, ...) yields 15 chars.
     */
    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }
}
