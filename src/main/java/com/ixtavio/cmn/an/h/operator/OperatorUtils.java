/*
 * Reads SIM and network operator details from a TelephonyManager kept in a static field, and maps
 * the SIM operator code to one of three carrier labels by prefix. getCarrierName passes the result
 * of getSimOperator into resolveOperatorName. Each getter starts from a fallback string from the
 * table and returns it when the context or manager is missing or the call throws. All strings,
 * including the service name and the prefixes, come from decode.
 */
package com.ixtavio.cmn.an.h.operator;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

/**
 * 手机运营商的一些基本信息
 */
public final class OperatorUtils {

    /**
     * Taken from the application context on the first call with a non-null context and shared by
     * every getter afterwards.
     */
    private static TelephonyManager telephonyManager;

    /**
     * Character table read only through decode; offsets and seeds at each call site must match
     * this array.
     */
    private static short[] encodedStrings = {8571, 8547, 8548, 8549, 8558, 3874, 3872, 3878, 3878, 3878, 1176, 1178, 1180, 1180,
            1182, 5631, 5629, 5627, 5627, 5631, 8020, 8022, 8016, 8016, 8023, 8746, 8744, 8750, 8750, 8742, 4908, 4910,
            4904, 4904, 4905, 3615, 3613, 3611, 3611, 3613, 7053, 7055, 7049, 7049, 7040, 9637, 9639, 9633, 9633, 9634,
            9413, 9415, 9409, 9408, 9408, 1933, 1948, 1941, 1948, 1946, 1942, 1940, 8351, 8324, 8323, 8329, 8325, 8327,
            9673, 9675, 9670, 9677, 9672, 9665, 3385, 3384, 3385, 3378, 6266, 6219, 6210, 6243, 6217, 6236, 6266, 6209,
            6209, 6210, 8707, 8706, 8707, 8712, 74, 72, 89, 99, 72, 89, 98, 93, 72, 95, 76, 89, 66, 95, 16, 274, 291,
            298, 267, 289, 308, 274, 297, 297, 298, 4339, 4338, 4339, 4344, 8885, 8887, 8870, 8833, 8891, 8895, 8861,
            8866, 8887, 8864, 8883, 8870, 8893, 8864, 8943, 5538, 5523, 5530, 5563, 5521, 5508, 5538, 5529, 5529, 5530,
            84, 85, 84, 95, 589, 591, 606, 633, 579, 583, 613, 602, 591, 600, 587, 606, 581, 600, 612, 607, 583, 591,
            600, 579, 585, 535, 4373, 4388, 4397, 4364, 4390, 4403, 4373, 4398, 4398, 4397, 4734, 4735, 4734, 4725,
            1702, 1700, 1717, 1678, 1713, 1700, 1715, 1696, 1717, 1710, 1715, 1667, 1720, 1679, 1716, 1708, 1700, 1715,
            1704, 1698, 1788};

    // 对字符串表中 [start, end) 区间逐个异或 seed 得到明文
    private static String decode(int start, int end, int seed) {
        // end must not be below start and must stay within the table, or this throws.
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedStrings[start + i] ^ seed);
        }
        return new String(decodedChars);
    }

    /**
     * 获取应用的TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (null == telephonyManager && null != context) {
            // Stays null when no context has been passed yet; callers check for null before use.
            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(decode(0, 5, 8459));
        }
        return telephonyManager;
    }

    private static String resolveOperatorName(String simOperator) {
        // Default label, kept for empty input or input that matches no prefix.
        String result = decode(74, 78, 3415);
        if (!TextUtils.isEmpty(simOperator)) {
            // The first group, with five prefixes of five table entries each, wins over the later
            // groups because the checks run in this order.
            if (simOperator.startsWith(decode(5, 10, 3862)) || simOperator.startsWith(decode(10, 15, 1196)) || simOperator.startsWith(decode(15, 20, 5579)) || simOperator.startsWith(decode(20, 25, 8032)) || simOperator.startsWith(decode(25, 30, 8734))) {
                result = decode(68, 74, 9636);
            } else if (simOperator.startsWith(decode(30, 35, 4888)) || simOperator.startsWith(decode(35, 40, 3627)) || simOperator.startsWith(decode(40, 45, 7097))) {
                result = decode(62, 68, 8426);
            } else if (simOperator.startsWith(decode(45, 50, 9617)) || simOperator.startsWith(decode(50, 55, 9457))) {
                result = decode(55, 62, 2041);
            }
        }
        return result;
    }

    /**
     * 获取网络运营商名称(eg:中国移动GSM网络)
     */
    public static String getNetworkOperatorName(Context context) {
        String TAG = decode(78, 88, 6190);
        String networkOperatorName = decode(88, 92, 8813);
        try {
            if (null != context) {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                if (null != telephonyManager) {
                    // The manager's value is returned as given, with no check for null or empty.
                    networkOperatorName = telephonyManager.getNetworkOperatorName();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(92, 107, 45) + networkOperatorName);
        return networkOperatorName;
    }

    /**
     * 获取SIM提供商名称
     */
    public static String getSimOperatorName(Context context) {
        String TAG = decode(107, 117, 326);
        String simOperatorName = decode(117, 121, 4253);
        try {
            if (null != context) {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                if (null != telephonyManager) {
                    // Returned as given from the manager; the fallback applies only when no
                    // manager is available or the call throws.
                    simOperatorName = telephonyManager.getSimOperatorName();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(121, 136, 8914) + simOperatorName);
        return simOperatorName;
    }

    /**
     * 获取SIM运营商的标志
     */
    public static String getSimOperator(Context context) {

        String TAG = decode(136, 146, 5622);
        String simOperator = decode(146, 150, 58);
        try {
            if (null != context) {
                TelephonyManager telephonyManager = getTelephonyManager(context);
                if (null != telephonyManager) {
                    // This code string is what resolveOperatorName matches prefixes against.
                    simOperator = telephonyManager.getSimOperator();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(150, 172, 554) + simOperator);
        return simOperator;
    }

    /**
     * 获取手机运营商名称
     */
    public static String getCarrierName(Context context) {
        String TAG = decode(172, 182, 4417);
        String carrierName = decode(182, 186, 4624);

        try {
            if (null != context) {
                // When no SIM operator is available, getSimOperator returns its own fallback
                // string, which then goes through prefix matching and normally ends at the default
                // label.
                carrierName = OperatorUtils.resolveOperatorName(OperatorUtils.getSimOperator(context));
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(186, 207, 1729) + carrierName);
        return carrierName;
    }

    /**
     * The ad SDK's name for getCarrierName.
     */
    public static String getOperator(Context context) {
        return getCarrierName(context);
    }
}
