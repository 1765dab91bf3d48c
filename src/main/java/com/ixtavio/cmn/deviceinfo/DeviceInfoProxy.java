/*
 * Wraps the identifier helpers in a facade that never lets an exception escape. Each getter passes
 * the application context to IdentifierCache, StdIdFacade or OpenIdHelper, logs any failure and
 * returns an empty string or false instead. initDeviceInfo and initOpenId only trigger loading and
 * return nothing.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;

public final class DeviceInfoProxy {
    private static short[] encoded = {8202, 8231, 8215, 8236, 8236, 8239, 4145, 4124, 4140, 4119, 4119, 4116, 706, 751, 735,
            740, 740, 743, 2903, 2938, 2890, 2929, 2929, 2930, 3028, 3065, 3017, 3058, 3058, 3057, 8563, 8542, 8558,
            8533, 8533, 8534, 8958, 8915, 8931, 8920, 8920, 8923, 3033, 3060, 3012, 3071, 3071, 3068, 2005, 2007, 1990,
            2045, 2023, 2043, 2038, 2017, 1990, 2003, 1990, 1991, 1985, 1938, 2001, 2013, 1985, 1990, 2022, 2011, 2015,
            2007, 1935, 3761, 3811, 3828, 3810, 3812, 3837, 3813, 3756};

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String getFirstDeviceId(Context context) {
        String uid = "";

        try {
            // A null context short-circuits to an empty string without calling the cache; a null
            // from the cache becomes an empty string at the return.
            uid = context != null ? IdentifierCache.getCachedUniqueId(context.getApplicationContext()) : "";
        } catch (Exception ex) {
            Logger.e(decode(0, 6, 8259), "", ex);
        }

        return uid != null ? uid : "";
    }

    public static String getSecondDeviceId(Context context) {
        String oaid = "";

        try {
            oaid = context != null ? IdentifierCache.getCachedOaid(context.getApplicationContext()) : "";
        } catch (Exception ex) {
            Logger.e(decode(6, 12, 4216), "", ex);
        }

        return oaid != null ? oaid : "";
    }

    public static String getThirdDeviceId(Context context) {
        String ouid = "";
        try {
            ouid = context != null ? IdentifierCache.getCachedVaid(context.getApplicationContext()) : "";
        } catch (Exception ex) {
            Logger.e(decode(12, 18, 651), "", ex);
        }

        return ouid != null ? ouid : "";
    }

    public static void initDeviceInfo(Context context) {
        try {
            // Unlike the getters, this passes the context as given, with no null check and no
            // switch to the application context.
            IdentifierCache.loadIds(context);
        } catch (Exception e) {
            Logger.e(decode(18, 24, 2846), "", e);
        }
    }

    public static boolean isGlobalEnabled(Context context) {
        boolean result = false;
        try {
            // False on a null context or on any exception from the support check.
            result = context != null ? StdIdFacade.isSupported(context.getApplicationContext()) : false;
        } catch (Exception e) {
            Logger.e(decode(24, 30, 2973), "", e);
        }
        return result;
    }

    public static void initOpenId(Context context) {
        try {
            // Goes straight to OpenIdHelper.startFetch, which starts a new background query on
            // each call whose context is not null.
            OpenIdHelper.startFetch(context);
        } catch (Exception e) {
            Logger.e(decode(30, 36, 8506), "", e);
        }
    }

    public static String getOpenId(Context context) {
        String openId = "";
        try {
            // OpenIdHelper.getSupplierId may also start a fetch when none has started, so this
            // getter can trigger background work.
            openId = context != null ? OpenIdHelper.getSupplierId(context.getApplicationContext()) : "";
        } catch (Exception e) {
            Logger.e(decode(36, 42, 8887), "", e);
        }
        return openId != null ? openId : "";
    }

    public static boolean refreshDeviceInfo(Context context) {
        String TAG = decode(42, 48, 2960);
        boolean trackLimited = false;
        try {
            if (context != null) {
                long startTime = System.currentTimeMillis();
                // The flag is read before refreshTrackLimited runs, so the returned and logged
                // value is the one in effect before the refresh.
                trackLimited = IdentifierCache.isTrackLimited(context.getApplicationContext());
                IdentifierCache.refreshTrackLimited(context.getApplicationContext());
                long cost = System.currentTimeMillis() - startTime;
                Logger.d(TAG, decode(48, 71, 1970) + cost + decode(71, 79, 3729) + trackLimited);
            }
        } catch (Exception e) {
            // Any exception skips the cost log and returns false.
            Logger.e(TAG, "", e);
        }
        return trackLimited;
    }
}
