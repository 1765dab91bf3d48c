/*
 * Sends the user to an app's detail page in an app store. launchAppDetail validates its input and
 * checks that at least one of two store packages is installed and enabled. With an Activity it
 * calls startStoreActivity at once; otherwise it goes through a helper activity via
 * StoreJumpTransaction, which calls launchAppDetail again with that activity. startStoreActivity
 * builds a market details URI and pins the intent to the first enabled store package. Package
 * names, actions and log text are XOR-decoded from slices of one char table.
 */
package com.ixtavio.cmn.market.jump.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.base.Constants;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.transactivity.api.TransActivityLauncher;
import com.ixtavio.cmn.market.jump.transact.StoreJumpTransaction;

public class AppMarketLauncher {

    private static short[] encodedChars = {8043, 8039, 8037, 7974, 4849, 4786, 4798, 4781, 4788, 4794, 4779, 5253,
            5257, 5259, 5320, 5262, 5251, 5279, 5266, 5255, 5270, 5320, 5259, 5255, 5268, 5261, 5251, 5266, 6763, 6727,
            6740, 6733, 6723, 6738, 6754, 6762, 6770, 6729, 6729, 6730, 5226, 5222, 5237, 5228, 5218, 5235, 5202, 5237,
            5227, 5159, 5230, 5236, 5159, 5218, 5226, 5239, 5235, 5246, 6454, 6452, 6435, 6462, 6433, 6462, 6435, 6446,
            6519, 6462, 6436, 6519, 6457, 6434, 6459, 6459, 3785, 3782, 3788, 3802, 3783, 3777, 3788, 3718, 3777, 3782,
            3804, 3789, 3782, 3804, 3718, 3785, 3787, 3804, 3777, 3783, 3782, 3718, 3838, 3809, 3821, 3839, 4673, 4672,
            4699, 4623, 4681, 4678, 4673, 4683, 4623, 4674, 4686, 4701, 4676, 4682, 4699, 4623, 4686, 4703, 4703, 2228,
            2233, 2221, 2230, 2235, 2224, 2204, 2231, 2223, 2230, 2228, 2231, 2233, 2236, 2184, 2233, 2239, 2237, 2206,
            2231, 2218, 2201, 2235, 2220, 2225, 2222, 2225, 2220, 2209, 8153, 8181, 8166, 8191, 8177, 8160, 8144, 8152,
            8128, 8187, 8187, 8184, 1205, 1209, 1208, 1186, 1203, 1198, 1186, 1270, 1215, 1189, 1270, 1208, 1187, 1210,
            1210, 4660, 4664, 4651, 4658, 4668, 4653, 4620, 4651, 4661, 4729, 4656, 4650, 4729, 4668, 4660, 4649, 4653,
            4640, 8449, 8461, 8478, 8455, 8457, 8472, 8524, 8473, 8478, 8448, 8534, 5388, 5376, 5378, 5441, 5383, 5386,
            5398, 5403, 5390, 5407, 5441, 5378, 5390, 5405, 5380, 5386, 5403, 8398, 8399, 8404, 8320, 8390, 8393, 8398,
            8388, 8320, 8397, 8385, 8402, 8395, 8389, 8404, 8320, 8385, 8400, 8400, 8404, 8409, 8397, 8406, 8411, 8400,
            8444, 8407, 8399, 8406, 8404, 8407, 8409, 8412, 8424, 8409, 8415, 8413};

    /**
     * Built at class load from two decoded pieces joined around Constants.PKG_SEGMENT; this is the
     * store package tried first on both paths.
     */
    private static final String marketPkg = decode(0, 4, 7944) + Constants.PKG_SEGMENT + decode(4, 11, 4831);

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (AppMarketLauncher.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    private static boolean startStoreActivity(final Activity activity, final String pkgName) {
        // Second-choice store package, used only when marketPkg is missing or disabled.
        final String phoneMarketPkg = decode(11, 28, 5350);
        final String logTag = decode(28, 40, 6694);
        if (TextUtils.isEmpty(pkgName)) {
            Logger.error(logTag, decode(40, 58, 5127));
            return false;
        }

        if (activity != null) {
            try {
                final Context context = activity.getApplicationContext();
                final Uri uri = Uri.parse("market://details?id=" + pkgName);
                final Intent intent = new Intent(decode(74, 100, 3752), uri);

                // Pinning the intent with setPackage limits it to one store; when neither store is
                // enabled, the method logs and returns false without starting anything.
                if (isPackageEnabled(context, marketPkg)) {
                    intent.setPackage(marketPkg);
                } else if (isPackageEnabled(context, phoneMarketPkg)) {
                    intent.setPackage(phoneMarketPkg);
                } else {
                    Logger.error(logTag, decode(100, 119, 4655));
                    return false;
                }

                // Request code 100 is fixed, so any result comes back to this activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 100);
            } catch (Exception e) {
                Logger.warn(logTag, decode(119, 148, 2264), e);
            }
            // Reached after a successful start and also after any logged exception, so true means
            // an Activity was supplied, not that the store opened.
            return true;
        }

        Logger.error(logTag, decode(58, 74, 6487));
        return false;
    }

    public static boolean launchAppDetail(Context context, String pkgName) {
        final String logTag = decode(148, 160, 8084);
        // A null context or an empty package name fails fast with a logged error and returns
        // false.
        if (context == null) {
            Logger.error(logTag, decode(160, 175, 1238));
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            Logger.error(logTag, decode(175, 193, 4697));
            return false;
        }

        Logger.debug(logTag, decode(193, 204, 8556) + pkgName);
        try {
            final Context appContext = context.getApplicationContext();
            // Returns false only when both packages are missing or disabled; startStoreActivity
            // checks again later to pick which package receives the intent.
            if (!isPackageEnabled(appContext, AppMarketLauncher.marketPkg) && !isPackageEnabled(appContext, decode(204, 221, 5487))) {
                Logger.error(logTag, decode(221, 240, 8352));
                return false;
            }

            // Without an Activity the store is opened from a transparent helper activity.
            if (context instanceof Activity) {
                // The boolean result is ignored, so this method still returns true once the call
                // is dispatched.
                AppMarketLauncher.startStoreActivity((Activity) context, pkgName);
            } else {
                TransActivityLauncher.start(context, new StoreJumpTransaction(pkgName));
            }
        } catch (Exception e) {
            Logger.warn(logTag, decode(240, 258, 8376), e);
        }

        // Also reached after a logged exception; true means the launch was dispatched, not that
        // the store page appeared.
        return true;
    }

    /**
     * Flags 0 requests only basic package info. A package that is installed but disabled counts as
     * unavailable, and NameNotFoundException means it is not installed.
     */
    private static boolean isPackageEnabled(Context context, String pkgName) {
        final PackageManager pm = context.getPackageManager();

        boolean result = false;

        try {
            final PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            if (pi != null && pi.applicationInfo != null && pi.applicationInfo.enabled) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }

        return result;
    }
}
