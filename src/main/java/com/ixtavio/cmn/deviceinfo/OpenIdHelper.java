/*
 * Serves a supplier id from the latest OpenIdServiceClient result, or from IdentifierStore before
 * a result exists, and fills both in the background. startFetch launches a thread that holds a
 * shared lock while it queries the service, caches the result in a volatile field, and writes the
 * id and a supported flag to the store. getSupplierId returns at once with whatever is available
 * and calls startFetch whenever no fetch has been started.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

public class OpenIdHelper {

    private static short[] encoded = {8189, 8187, 8179, 8190, 8175, 8142, 8147, 8150, 8137, 9485, 9487, 9502, 9517, 9515,
            9507, 9518, 9546, 2728, 2734, 2726, 2731, 2746, 2715, 2694, 2691, 2716};

    /**
     * Monitor that serialises fetch threads, so queries started by separate startFetch calls never
     * overlap their writes to cachedInfo and the store.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Set before the thread starts and never cleared, so it records that a fetch was attempted,
     * not that it succeeded.
     */
    private static volatile boolean fetchStarted = false;
    /**
     * Latest non-null result; a later query that returns null leaves the previous value in place.
     */
    private static volatile OpenIdServiceClient.IdResult cachedInfo = null;

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String getSupplierId(Context context) {
        String ret = "";
        String TAG = decode(0, 9, 8122);
        try {
            // An empty supplier id in the cached result falls through to the stored value, so a
            // result without an id does not hide one saved earlier.
            if (cachedInfo != null && !TextUtils.isEmpty(cachedInfo.getSupplierId())) {
                ret = cachedInfo.getSupplierId();
            } else if (context != null) {
                ret = IdentifierStore.getStoredAaid(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        Logger.d(TAG, decode(9, 17, 9578) + ret);
        // Runs even when context is null; startFetch then does nothing and leaves the flag false,
        // so each later call tries again.
        if (!fetchStarted) {
            startFetch(context);
        }
        return ret != null ? ret : "";
    }

    /**
     * Synchronized only around starting the thread; the query runs on the new thread, so callers
     * return at once. Each call with a non-null context starts a new thread whether or not
     * fetchStarted is already set.
     */
    public static synchronized void startFetch(Context context) {
        try {
            if (context != null) {
                final Context appContext = context.getApplicationContext();
                fetchStarted = true;
                new Thread(new Runnable() {
                    private static short[] encoded = {-25504, -25498, -25490, -25501, -25486, -25517, -25522, -25525, -25516,
                            -20148, -20151, -20131, -20136, -20147, -20132, -20098, -20104, -20112, -20099, -20199,
                            -20133, -20132, -20130, -20144, -20137, -20200, -20512, -20506, -20498, -20509, -20494,
                            -20525, -20530, -20533, -20524, -21910, -21905, -21893, -21890, -21909, -21894, -21928,
                            -21922, -21930, -21925, -21953, -21896, -21890, -21898, -21893, -21979, -19037, -18972,
                            -18974, -18966, -18969, -18992, -18953, -18974, -18953, -18954, -18960, -19015, -19215,
                            -19209, -19201, -19214, -19229, -19262, -19233, -19238, -19259, -25421, -25418, -25438,
                            -25433, -25422, -25437, -25471, -25465, -25457, -25470, -25370, -25437, -25432, -25438,
                            -25369, -26585, -26591, -26583, -26588, -26571, -26604, -26615, -26612, -26605};

                    // XOR-decodes a slice of this runnable's encoded table
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                String TAG = decode(0, 9, -25561);
                                Logger.d(TAG, decode(9, 26, -20167));
                                // Runs on the worker thread under the lock; queryIdInfo returns
                                // null on the main thread, so running here is what lets the query
                                // go ahead.
                                OpenIdServiceClient.IdResult idResult = OpenIdServiceClient.queryIdInfo(appContext);
                                if (idResult != null) {
                                    cachedInfo = idResult;
                                    Logger.d(decode(26, 35, -20569), decode(35, 51, -21985) + cachedInfo.getSupplierId() + decode(51, 63, -19069) + (!cachedInfo.isTrackingLimited()));
                                }
                                // Tests cachedInfo rather than idResult, so when this query
                                // returns null, a result cached by an earlier thread is written to
                                // the store again.
                                if (cachedInfo != null) {
                                    if (!TextUtils.isEmpty(cachedInfo.getSupplierId())) {
                                        IdentifierStore.saveAaid(appContext, cachedInfo.getSupplierId());
                                    }
                                    //如果限制追踪，则认为不支持OpenId
                                    IdentifierStore.saveSupported(appContext, cachedInfo.isTrackingLimited() ? false : true);
                                }
                                Logger.d(decode(63, 72, -19274), decode(72, 87, -25402));
                            }
                        } catch (Exception e) {
                            // Exceptions from the query, such as a missing service package or an
                            // interrupted wait, end the thread after logging; the lock is released
                            // on the way out.
                            Logger.e(decode(87, 96, -26528), "", e);
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            Logger.e(decode(17, 26, 2799), "", e);
        }
    }
}
