/*
 * Loads SIM and operator details from TelephonyManager once and keeps them in static fields; each
 * accessor triggers the load lazily. Loading marks the SIM as not ready for states 0 and 1, and
 * splits an operator code of five or more characters into MCC (the first three) and MNC (the
 * rest). getMccValue prefers the nonzero MCC from the current resource configuration, but returns
 * null whenever the SIM is not ready.
 */
package com.bykv.vk.openvk.core.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AppContextHolder;

public class SimInfo {
    /**
     * Stays false while the app context is null, so a later accessor call retries; after any
     * attempt with a context it becomes true, even a failed one.
     */
    private static boolean initialized = false;
    private static String mcc;
    private static String mnc;
    /**
     * Starts true and is cleared only by loadSimInfo.
     */
    private static boolean simReady = true;
    private static String simOperatorName;
    private static short[] encoded = {1847, 1849, 1849, 8417, 8429, 8428, 8420, 8427, 8421, 8383, 5868, 5811, 5773, 5763, 5763, 5885, 3465, 3467, 3482, 3491, 3501, 3501, 29927, 5053, 5031, 5027, 16527, 27224, 4075, 4081, 4085, 23769, 3988, 4085, 4091, 4091, -32660, 22886, 4054, 4045, 4052, 4052, 8405, 8397, 8394, 8395, 8384, 7387, 7381, 7381, 31052, 7702, 7692, 7688, 19748, 27667, 2464, 2490, 2494, 23186};

    // XORs the slice [offset, end) of the encoded table with the key
    private static String decode(int offset, int end, int key) {
        char[] result = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            result[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(result);
    }

    public static boolean isSimReady() {
        if (!initialized) {
            loadSimInfo();
        }
        return simReady;
    }

    public static String getMccValue() {
        String tag = decode(0, 3, 1914);
        try {
            if (!initialized) {
                loadSimInfo();
            }
            Resources res = AppContextHolder.getContext().getResources();
            Configuration config = res.getConfiguration();
            // Configuration.mcc is 0 when undefined, so the loaded MCC is used instead.
            String mccCopy = config.mcc != 0 ? String.valueOf(config.mcc) : mcc;
            LogUtils.logErrorWithTag(tag, decode(3, 10, 8322) + config.mcc + decode(10, 16, 5824) + mcc);
            // The SIM state takes priority: a not-ready SIM yields null even when the
            // configuration has an MCC.
            if (!simReady) {
                String readyStatus = simReady ? decode(22, 27, 5102) : decode(27, 42, 4024);
                LogUtils.logErrorWithTag(tag, decode(16, 22, 3566) + readyStatus);
                return null;
            }
            return mccCopy;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMncValue() {
        if (!initialized) {
            loadSimInfo();
        }
        // Null when loading found no operator code of five or more characters.
        return mnc;
    }

    private static void loadSimInfo() {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (!initialized) {
            try {
                TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(decode(42, 47, 8357));
                try {
                    int simState = tm.getSimState();
                    // 0 and 1 are TelephonyManager.SIM_STATE_UNKNOWN and SIM_STATE_ABSENT.
                    if (simState == 0 || simState == 1) {
                        simReady = false;
                    }
                    String status = simReady ? decode(50, 55, 7749) : decode(55, 60, 2547);
                    LogUtils.logErrorWithTag(decode(47, 50, 7318), status);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String operatorName = null;
                try {
                    operatorName = tm.getSimOperatorName();
                } catch (Throwable ignored) {
                }
                String networkOperator = null;
                try {
                    networkOperator = tm.getNetworkOperator();
                } catch (Throwable ignored) {
                }
                String verifiedOperator = networkOperator;
                // A network operator that is null or shorter than five characters is replaced by
                // the SIM operator.
                if (verifiedOperator == null || verifiedOperator.length() < 5) {
                    try {
                        verifiedOperator = tm.getSimOperator();
                    } catch (Throwable ignored) {
                    }
                }
                String mccStr = null;
                String mncStr = null;
                // For example, "31026" gives MCC "310" and MNC "26". Shorter or empty codes leave
                // both null.
                if (!TextUtils.isEmpty(verifiedOperator) && verifiedOperator.length() > 4) {
                    mccStr = verifiedOperator.substring(0, 3);
                    mncStr = verifiedOperator.substring(3);
                }
                if (!TextUtils.isEmpty(operatorName)) {
                    simOperatorName = operatorName;
                }
                if (!TextUtils.isEmpty(mccStr)) {
                    mcc = mccStr;
                }
                if (!TextUtils.isEmpty(mncStr)) {
                    mnc = mncStr;
                }
            } catch (Throwable ignored) {
            }
            // Set even when a step above threw, so a failed load is not retried.
            initialized = true;
        }
    }
}
