/*
 * Keeps the device's unique ID, OAID, VAID and a tracking-limited flag in process-wide static
 * fields. IdentifierStore holds the saved copies on disk, and StdIdFacade supplies fresh values on
 * background threads. The getters answer at once from memory and fall back to the stored value
 * when memory is empty. The first getter call with a context also starts loadIds, whose results
 * reach only later calls. refreshTrackLimited writes the SDK flag through to storage, and
 * isTrackLimited reads only the stored flag.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

public class IdentifierCache {

    private static final String TAG = IdentifierCache.class.getSimpleName();

    /**
     * lock serializes identifier loads and cacheLock serializes flag refreshes. Because they are
     * separate monitors, a slow load does not hold up a refresh.
     */
    private static final byte[] lock = new byte[0];
    private static final byte[] cacheLock = new byte[0];
    /**
     * Wall-clock milliseconds of the last refresh that completed. Starting at 0 lets the first
     * refreshTrackLimited call pass the five-second check.
     */
    private static volatile long lastRefreshTime = 0;

    /**
     * An empty string means not known yet. The getters treat empty as a cache miss, and the load
     * thread replaces a value only with a non-empty one.
     */
    private static volatile String uniqueId = "";
    private static volatile String oaid = "";
    private static volatile String vaid = "";
    private static volatile boolean trackLimited = false;
    /**
     * The getters check this flag so they do not start loadIds again.
     */
    private static volatile boolean started = false;

    /**
     * started is set before the thread runs, so it marks that a load was requested, not that one
     * succeeded; the getters do not retry a failed load. A null context does nothing and leaves
     * started false.
     */
    public static synchronized void loadIds(Context context) {
        if (context != null) {
            final Context appContext = context.getApplicationContext();
            started = true;
            new Thread(new Runnable() {
                // Each worker carries its own table and decode, which shadow the class-level ones.
                // Slices 0–19 and 19–36 give its two log lines.
                private final short[] encodedChars = new short[]{
                        -20465,-20470,-20450,-20453,
                        -20466,-20449,-20427,-20470,
                        -20449,-20460,-20429,-20450,
                        -20390,-20456,-20449,-20451,
                        -20461,-20460,-20389,-24144,
                        -24139,-24159,-24156,-24143,
                        -24160,-24182,-24139,-24160,
                        -24149,-24180,-24159,-24091,
                        -24160,-24149,-24159,-24092
                };

                private String decode(int from, int to, int i) {
                    char[] arr = new char[to - from];
                    for (int j = 0; j < to - from; j++) {
                        arr[j] = (char)(encodedChars[from+j] ^ i);
                    }
                    return new String(arr);
                }

                @Override
                public void run() {
                    try{
                        // Overlapping loadIds calls run one after another, so two loads cannot
                        // interleave their writes.
                        synchronized (lock) {
                            Logger.debug(TAG, decode(0, 19, -20358));
                            String oaid = StdIdFacade.getOaid(appContext);
                            String vaid = StdIdFacade.getVaid(appContext);
                            String uniqueId = StdIdFacade.getUniqueId(appContext);
                            // An unsupported device or a failed query yields an empty result. That
                            // result is ignored, so the earlier cached and stored value is kept.
                            if (!TextUtils.isEmpty(oaid)) {
                                IdentifierCache.oaid = oaid;
                                IdentifierStore.saveOaid(appContext, IdentifierCache.oaid);
                            }
                            if (!TextUtils.isEmpty(vaid)) {
                                IdentifierCache.vaid = vaid;
                                IdentifierStore.saveVaid(appContext, IdentifierCache.vaid);
                            }
                            if (!TextUtils.isEmpty(uniqueId)) {
                                IdentifierCache.uniqueId = uniqueId;
                                IdentifierStore.saveUniqueId(appContext, IdentifierCache.uniqueId);
                            }
                            Logger.debug(TAG, decode(19, 36, -24123));
                        }
                    }catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }).start();
        }
    }

    public static void refreshTrackLimited(Context context) {
        if (context != null) {
            final Context appContext = context.getApplicationContext();
            // Example: with lastRefreshTime at 10000, a call at 14999 is skipped and a call at
            // 15000 starts a thread. The time is recorded only when a worker finishes its query.
            // Calls made while a refresh is still running, or after one that threw, therefore pass
            // this check again.
            if (System.currentTimeMillis() >= lastRefreshTime + 5000) {
                new Thread(new Runnable() {
                    private final short[] encodedChars = new short[]{
                            -20732,-20735,-20715,-20720,
                            -20731,-20716,-20674,-20700,
                            -20680,-20683,-20702,-20731,
                            -20720,-20731,-20732,-20734,
                            -20655,-20717,-20716,-20714,
                            -20712,-20705,-20656,-24303,
                            -24300,-24320,-24315,-24304,
                            -24319,-24277,-24271,-24275,
                            -24288,-24265,-24304,-24315,
                            -24304,-24303,-24297,-24252,
                            -24319,-24310,-24320,-24251,
                            -24252,-24277,-24271,-24275,
                            -24288,-24265,-24304,-24315,
                            -24304,-24303,-24297,-24231,
                            -23455,-23502,-23539,-23520,
                            -23502,-23499,-23532,-23503,
                            -23515,-23520,-23499,-23516,
                            -23538,-23532,-23544,-23547,
                            -23534,-23499,-23520,-23499,
                            -23500,-23502,-23531,-23512,
                            -23508,-23516,-23428
                    };

                    private String decode(int from, int to, int i) {
                        char[] arr = new char[to - from];
                        for (int j = 0; j < to - from; j++) {
                            arr[j] = (char)(encodedChars[from+j] ^ i);
                        }
                        return new String(arr);
                    }

                    @Override
                    public void run() {
                        try{
                            synchronized (cacheLock) {
                                Logger.debug(TAG, decode(0, 23, -20623));
                                // The flag is saved before the timestamp. If the query throws,
                                // lastRefreshTime stays unchanged.
                                trackLimited = StdIdFacade.isTrackLimited(appContext);
                                IdentifierStore.saveTrackLimited(appContext, trackLimited);
                                lastRefreshTime = System.currentTimeMillis();
                                Logger.debug(TAG, decode(23, 56, -24220) + trackLimited + decode(56, 83, -23487) + lastRefreshTime);
                            }
                        }catch (Exception e) {
                            Logger.error(TAG, "", e);
                        }
                    }
                }).start();
            }
        }
    }

    public static String getCachedUniqueId(Context context) {
        if (context != null) {
            // Storage is read only when memory is empty. With a null context storage is skipped,
            // and the in-memory value, possibly empty, is returned.
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = IdentifierStore.getStoredUniqueId(context);
            }
        }
        Logger.debug(TAG, decode(0, 8, 2572) + uniqueId);
        // This call still returns the value found above. The identifier fetched by the thread is
        // visible only to calls made after the thread finishes.
        if (!started) {
            loadIds(context);
        }
        return uniqueId;
    }

    public static String getCachedOaid(Context context) {
        if (context != null) {
            if (TextUtils.isEmpty(oaid)) {
                oaid = IdentifierStore.getStoredOaid(context);
            }
        }
        Logger.debug(TAG, decode(8, 16, 2482) + oaid);
        if (!started) {
            loadIds(context);
        }
        return oaid;
    }

    public static String getCachedVaid(Context context) {
        if (context != null) {
            if (TextUtils.isEmpty(vaid)) {
                vaid = IdentifierStore.getStoredVaid(context);
            }
        }
        Logger.debug(TAG, decode(16, 24, 4189) + vaid);
        if (!started) {
            loadIds(context);
        }
        return vaid;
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
     * Log prefixes for the getters. Slices 0–8, 8–16 and 16–24 hold eight characters each, and
     * slice 24–38 holds the fourteen used by isTrackLimited.
     */
    private static short encodedChars[] = new short[]{
            2667,2665,2680,2627,
            2649,2629,2632,2604,
            2517,2519,2502,2550,
            2535,2555,2550,2450,
            4154,4152,4137,4122,
            4104,4116,4121,4221,
            3472,3474,3459,3512,
            3490,3518,3507,3492,
            3459,3478,3459,3458,
            3460,3543

    };
    /**
     * The stored flag overwrites the memory value, so the result reflects the SDK only as of the
     * last saved refresh. A null context returns the last value in memory, which starts as false.
     */
    public static boolean isTrackLimited(Context context) {
        if (context != null) {
            trackLimited = IdentifierStore.isStoredTrackLimited(context);
        }
        Logger.debug(TAG, decode(24, 38, 3575) + trackLimited);
        return trackLimited;
    }
}
