/*
 * Returns a client identifier on devices below API level 29, and an empty string from API 29 up.
 * There are three entry points: a direct read and a refresh, both delegated to ClientIdUtils, plus
 * a cached read. The cached read keeps the value in a volatile static and fills it first from
 * IdentifierStore. It also starts at most one background thread, which builds an id map, takes the
 * entry under clientIdKey and writes it to both the static and the store. Every method times
 * itself and logs the result with the elapsed milliseconds.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.baselib.utils.ClientIdUtils;
import com.ixtavio.cmn.an.log.Logger;

import java.util.Map;

/**
 * 从 Android API 29 开始不再查询客户端id。
 */
public final class ClientIdHelper {

    /**
     * Character data for log tags, messages and the map key; each decode call reads a slice from
     * start inclusive to end exclusive and XORs it with its own key, so decode(0, 7, k) yields
     * seven characters.
     */
    private static short[] encoded = {11705, 11706, 11702, 11700, 11705, 11676, 11697, 1663, 1627, 1619, 1631, 1634, 1625,
            1625, 1626, 1939, 1937, 1920, 1981, 1945, 1937, 1949, 7316, 7318, 7303, 7354, 7326, 7318, 7322, 7379, 7297,
            7318, 7296, 7302, 7327, 7303, 7369, 2431, 2364, 2352, 2348, 2347, 2315, 2358, 2354, 2362, 2405, 2339, 2311,
            2319, 2307, 2366, 2309, 2309, 2310, 9623, 9600, 9603, 9623, 9600, 9622, 9613, 9638, 9609, 9612, 9600, 9611,
            9617, 9644, 9601, 6218, 6237, 6238, 6218, 6237, 6219, 6224, 6267, 6228, 6225, 6237, 6230, 6220, 6257, 6236,
            6168, 6218, 6237, 6219, 6221, 6228, 6220, 6146, 8851, 8912, 8924, 8896, 8903, 8935, 8922, 8926, 8918, 8841,
            9425, 9461, 9469, 9457, 9420, 9463, 9463, 9460, 1022, 1020, 1005, 981, 1014, 1018, 1016, 1013, 976, 1021,
            7967, 7965, 7948, 7988, 7959, 7963, 7961, 7956, 7985, 7964, 8024, 7946, 7965, 7947, 7949, 7956, 7948, 8002,
            8367, 8428, 8416, 8444, 8443, 8411, 8422, 8418, 8426, 8373, 886, 850, 858, 854, 875, 848, 848, 851};

    /**
     * Key used to pick the client id out of the map that ClientIdUtils.buildIdMap returns in the
     * background thread.
     */
    private static String clientIdKey = decode(0, 7, 11733);

    /**
     * Cached result of getCachedClientId; volatile so a write from the background thread is seen
     * by later callers, and starts empty so the first call goes to the store.
     */
    private static volatile String clientId = "";
    /**
     * Set once under lock and never cleared, so the background refresh runs at most once per
     * process even if the cached value stays empty.
     */
    private static volatile boolean threadStarted = false;
    /**
     * Zero-length array used only as the monitor for the check-and-load in getCachedClientId.
     */
    private static final byte[] lock = new byte[0];

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获得客户端id
     *
     * @param context 应用上下文Context
     * @return clientId设备id
     */
    public static String getClientId(Context context) {
        // Elapsed time is end minus start; a call starting at 1000 ms and ending at 1012 ms logs
        // 12.
        long startTime = System.currentTimeMillis();
        String cid = "";
        String TAG = decode(7, 15, 1590);
        // On API 29 and above nothing is queried and cid stays empty.
        if (Build.VERSION.SDK_INT < 29) {
            if (context != null) {
                try {
                    // Passes the application context rather than the caller's context; an
                    // exception is logged and leaves cid empty.
                    cid = ClientIdUtils.INSTANCE.getClientId(context.getApplicationContext());
                } catch (Exception ex) {
                    Logger.e(TAG, decode(15, 22, 2036), ex);
                }
            }
            // Turns a null result from ClientIdUtils into an empty string, so on both API branches
            // this method returns a non-null value.
            cid = cid != null ? cid : "";
        }
        long cost = System.currentTimeMillis() - startTime;
        Logger.d(TAG, decode(22, 37, 7411) + cid + decode(37, 47, 2399) + cost);
        return cid;
    }

    /**
     * 刷新客户端id
     *
     * @param context 应用上下文Context
     * @return clientId设备id
     */
    public static String refreshClientId(Context context) {
        long startTime = System.currentTimeMillis();
        String cid = "";
        String TAG = decode(47, 55, 2410);
        if (Build.VERSION.SDK_INT < 29) {
            if (context != null) {
                try {
                    // Same flow as getClientId, but asks ClientIdUtils to refresh, so the returned
                    // id is the refreshed one.
                    cid = ClientIdUtils.INSTANCE.refreshClientId(context.getApplicationContext());
                } catch (Exception ex) {
                    Logger.e(TAG, decode(55, 70, 9701), ex);
                }
            }
            cid = cid != null ? cid : "";
        }
        long cost = System.currentTimeMillis() - startTime;
        Logger.d(TAG, decode(70, 93, 6200) + cid + decode(93, 103, 8883) + cost);
        return cid;
    }

    /**
     * 获得缓存的客户端id
     *
     * @param context 应用上下文Context
     * @return clientId设备id
     */
    public static String getCachedClientId(Context context) {
        long start = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT < 29) {
            if (context != null) {
                try {
                    final Context appContext = context.getApplicationContext();
                    // Double-checked: the unlocked test skips the lock once a value is cached, and
                    // the second test inside the lock stops two threads that both saw an empty
                    // value from loading twice.
                    if (TextUtils.isEmpty(clientId)) {
                        synchronized (lock) {
                            if (TextUtils.isEmpty(clientId)) {
                                // The stored serial is returned at once and may still be empty;
                                // the value from the map arrives later on the background thread,
                                // so early callers get the stored or empty value.
                                clientId = IdentifierStore.getStoredSerial(appContext);
                                if (!threadStarted) {
                                    threadStarted = true;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Runs off the calling thread; a null map leaves
                                                // clientId and the store untouched, and any
                                                // exception is only logged.
                                                Map<String, String> idMap = ClientIdUtils.INSTANCE.buildIdMap(appContext);
                                                if (idMap != null) {
                                                    clientId = idMap.get(clientIdKey);
                                                    IdentifierStore.saveSerial(appContext, clientId);
                                                }
                                            } catch (Exception e) {
                                                Logger.e(decode(103, 111, 9368), decode(111, 121, 921), e);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(decode(103, 111, 9368), decode(111, 121, 921), e);
                }
            }
            // A null from the store is turned into an empty string before it is logged and
            // returned.
            if (null == clientId) {
                clientId = "";
            }
        }
        long elapse = System.currentTimeMillis() - start;
        String content = decode(121, 139, 8056) + clientId + decode(139, 149, 8335) + elapse;
        Logger.d(decode(149, 157, 831), content);
        return clientId;
    }

}
