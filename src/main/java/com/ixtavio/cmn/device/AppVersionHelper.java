/*
 * Reports the version code or version name of an app package, preferring a package whose name is
 * decoded inside each getter and falling back to the host package when that one is not installed.
 * Each name comes from XOR-decoding a slice of the class's char table, and the host name is also
 * passed through SystemUtils.decodeBase64String.
 */
package com.ixtavio.cmn.device;

import android.content.Context;

import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;

public class AppVersionHelper {

    /**
     * Holds three back-to-back slices, each XORed with its own key: chars 0–19 for the host name,
     * and 20–36 and 37–53 for the packages the two getters check first.
     */
    private static short[] encodedChars = {6457, 6482, 6489, 6420, 6444, 6413, 6489, 6423, 6403, 6439, 6488, 6421,
            6402, 6455, 6438, 6425, 6401, 6482, 6454, 6480, 3266, 3278, 3276, 3215, 3273, 3268, 3288, 3285, 3264, 3281,
            3215, 3276, 3264, 3283, 3274, 3268, 3285, 6825, 6821, 6823, 6884, 6818, 6831, 6835, 6846, 6827, 6842, 6884,
            6823, 6827, 6840, 6817, 6831, 6846};

    /**
     * Computed once at class load, then passed through SystemUtils.decodeBase64String as a second step.
     */
    public static final String hostPackage = SystemUtils.decodeBase64String(decode(0, 20, 6496));

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (AppVersionHelper.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    public static final int getVersionCode(Context context) {
        // The installed check comes first so the lookup below only targets a package that is
        // present; otherwise the host package's code is returned instead.
        final String pkgName = decode(20, 37, 3233);
        if (PackageUtils.isPackageInstalled(context, pkgName)) {
            return PackageUtils.getVersionCode(context, pkgName);
        }
        return PackageUtils.getVersionCode(context, AppVersionHelper.hostPackage);
    }

    public static final String getVersionName(Context context) {
        // Uses a different table slice and key from getVersionCode, so the two getters may probe
        // different packages.
        final String pkgName = decode(37, 54, 6858);
        if (PackageUtils.isPackageInstalled(context, pkgName)) {
            return PackageUtils.getVersionName(context, pkgName);
        }
        return PackageUtils.getVersionName(context, AppVersionHelper.hostPackage);
    }
}
