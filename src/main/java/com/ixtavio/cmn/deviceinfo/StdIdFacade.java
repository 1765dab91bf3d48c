/*
 * Wraps the StdIdSdk library behind an IdSource, so every query goes through one lazily created
 * instance and a one-time SDK initialization. Each public method initializes the SDK if needed,
 * asks the source and logs the result under a tag built by decode. It turns any exception into an
 * empty string or false. The three identifier getters first check isSupported and return an empty
 * string on unsupported devices. isTrackLimited asks the source without that check.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;

public class StdIdFacade {
    /**
     * getImpl creates this on first use. volatile lets other threads see the published instance.
     */
    private static volatile IdSource impl = null;
    /**
     * Becomes true only after an initSdk call returns without throwing.
     */
    private static volatile boolean checked = false;

    /**
     * Each method forwards to the matching static SDK call. uniqueId, OAID and VAID map to
     * getIdentifier, getSecondaryId and getIdentifierCompat.
     */
    private static class StdIdSource extends IdSource {

        @Override
        public boolean isSupported() {
            return com.oplus.stdid.sdk.StdIdSdk.isSupported();
        }

        @Override
        public String getUniqueId(Context context) {
            return com.oplus.stdid.sdk.StdIdSdk.getIdentifier(context);
        }

        @Override
        public String getOaid(Context context) {
            return com.oplus.stdid.sdk.StdIdSdk.getSecondaryId(context);
        }

        @Override
        public String getVaid(Context context) {
            return com.oplus.stdid.sdk.StdIdSdk.getIdentifierCompat(context);
        }

        @Override
        public boolean isTrackLimited(Context context) {
            return com.oplus.stdid.sdk.StdIdSdk.isLimited(context);
        }

        @Override
        public void initSdk(Context context) {
            com.oplus.stdid.sdk.StdIdSdk.init(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single StdIdSource. Later calls return
     * that same instance.
     */
    private static synchronized IdSource getImpl() {
        if (impl == null) {
            impl = new StdIdSource();
        }
        return impl;
    }

    /**
     * 获取设备的uniqueId
     * @param context Context
     * @return uniqueId, 如果当前设备不支持或者发生异常则返回为空字符串
     */
    public static String getUniqueId(Context context) {
        // The tag is rebuilt on every call from a 17-character slice, and each public method has
        // its own slice.
        String TAG = decode(0, 17, 4095);
        String uniqueId = "";
        try {
            long beginTime = System.currentTimeMillis();
            // Initialization runs before any query. If it throws, control jumps to the catch and
            // the empty default is returned.
            initSdk(context);
            if (getImpl().isSupported()) {
                uniqueId = getImpl().getUniqueId(context);
            }
            // Elapsed time is logged only on success. For example, a begin of 1000 ms and an end
            // of 1045 ms logs 45. An exception skips this line and logs only the error.
            long costTime = System.currentTimeMillis() - beginTime;
            Logger.debug(TAG, decode(17, 34, 2857) + costTime + decode(34, 42, 8095) + uniqueId);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return uniqueId;
    }

    /**
     * 获取设备的oaid
     * @param context Context
     * @return oaid, 如果当前设备不支持或者发生异常则返回为空字符串
     */
    public static String getOaid(Context context) {
        String TAG = decode(42, 59, 4395);
        String oaid = "";
        try {
            long beginTime = System.currentTimeMillis();
            initSdk(context);
            // As in getUniqueId, an unsupported device gets the empty default without the getter
            // being called.
            if (getImpl().isSupported()) {
                oaid = getImpl().getOaid(context);
            }
            long costTime = System.currentTimeMillis() - beginTime;
            Logger.debug(TAG, decode(59, 76, 2216) + costTime + decode(76, 84, 3335) + oaid);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return oaid;
    }

    /**
     * 获取设备的vaid
     * @param context Context
     * @return vaid, 如果当前设备不支持或者发生异常则返回为空字符串
     */
    public static String getVaid(Context context) {
        String TAG = decode(84, 101, 8607);
        String vaid = "";
        try {
            long beginTime = System.currentTimeMillis();
            initSdk(context);
            if (getImpl().isSupported()) {
                vaid = getImpl().getVaid(context);
            }
            long costTime = System.currentTimeMillis() - beginTime;
            Logger.debug(TAG, decode(101, 118, 1972) + costTime + decode(118, 126, 8164) + vaid);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return vaid;
    }

    /**
     * 设备是否支持获取这些信息
     * @param context Context
     * @return true表示支持,发生异常或不支持则返回false
     */
    public static boolean isSupported(Context context) {
        String TAG = decode(126, 143, 1131);
        boolean isSupported = false;
        try {
            initSdk(context);
            isSupported = getImpl().isSupported();
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        // This log comes after the catch, so a failure logs both the error and false.
        Logger.debug(TAG, decode(143, 161, 2950) + isSupported);
        return isSupported;
    }

    /**
     * @param context Context
     * @return true表示设备开启了追踪限制,false表示未开启或发生异常
     */
    public static boolean isTrackLimited(Context context) {
        String TAG = decode(161, 178, 1775);
        boolean isTrackLimited = false;
        // Timing starts before the try and the log follows the catch. Unlike the identifier
        // getters, the elapsed time is logged even when the call throws, together with the false
        // default.
        long beginTime = System.currentTimeMillis();
        try {
            initSdk(context);
            isTrackLimited = getImpl().isTrackLimited(context);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        long costTime = System.currentTimeMillis() - beginTime;
        Logger.debug(TAG, decode(178, 201, 937) + costTime + decode(201, 209, 9083) + isTrackLimited);
        return isTrackLimited;
    }

    private static void initSdk(Context context) {
        // The flag is read without a lock and set only after init returns. If init throws, checked
        // stays false and the next public call tries init again.
        if (!checked) {
            getImpl().initSdk(context);
            checked = true;
        }
    }

    // 用 i 异或还原 encodedChars 中 [from, to) 区间的字符
    private static String decode(int from, int to, int i) {
        char[] arr = new char[to - from];
        for (int j = 0; j < to - from; j++) {
            arr[j] = (char)(encodedChars[from+j] ^ i);
        }
        return new String(arr);
    }
    /**
     * Holds the text for every tag and log label in this class. Tags take 17-character slices, and
     * the labels placed before each value take 8.
     */
    private static short encodedChars[] = new short[]{
            4022,3995,3994,3985,
            3979,3990,3993,3990,
            3994,3981,4018,3998,
            3985,3998,3992,3994,
            3981,2894,2892,2909,
            2926,2940,2912,2925,
            2825,2890,2886,2906,
            2909,2941,2880,2884,
            2892,2836,8127,8173,
            8186,8172,8170,8179,
            8171,8098,4450,4431,
            4430,4421,4447,4418,
            4429,4418,4430,4441,
            4454,4426,4421,4426,
            4428,4430,4441,2255,
            2253,2268,2279,2301,
            2273,2284,2184,2251,
            2247,2267,2268,2300,
            2241,2245,2253,2197,
            3367,3445,3426,3444,
            3442,3435,3443,3386,
            8662,8699,8698,8689,
            8683,8694,8697,8694,
            8698,8685,8658,8702,
            8689,8702,8696,8698,
            8685,2003,2001,1984,
            2032,2017,2045,2032,
            1940,2007,2011,1991,
            1984,2016,2013,2009,
            2001,1929,8132,8086,
            8065,8087,8081,8072,
            8080,8153,1058,1039,
            1038,1029,1055,1026,
            1037,1026,1038,1049,
            1062,1034,1029,1034,
            1036,1038,1049,3055,
            3061,3029,3059,3062,
            3062,3049,3060,3058,
            3043,3042,3017,3062,
            3043,3048,3023,3042,
            2982,1702,1675,1674,
            1665,1691,1670,1673,
            1670,1674,1693,1698,
            1678,1665,1678,1672,
            1674,1693,974,972,
            989,998,1020,992,
            1005,1018,989,968,
            989,988,986,905,
            970,966,986,989,
            1021,960,964,972,
            916,9051,8969,8990,
            8968,8974,8983,8975,
            9030
    };
}
