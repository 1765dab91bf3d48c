/*
 * Holds ad providers keyed by integer type and stores each one only after its checkSupport
 * succeeds. It initializes them with a per-type position id and extra URL taken from a
 * StrategyManager. providerReady tracks each type: it is false on registration and becomes true
 * once init has been called. initOnMainThread runs doInit directly on the main thread, or posts it
 * through a main-looper Handler that is created on first need.
 */
package com.ixtavio.mobad.entry;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.HashMap;
import java.util.Iterator;

public class ProviderRegistry {
    private static short[] encodedStrings = {1719, 1690, 1664, 1667, 1682, 1671, 1680, 1691, 1712, 1692, 1693, 1671, 1665, 1692,
            1695, 1695, 1686, 1665, 3558, 3553, 3558, 3579, 3532, 3581, 3562, 3566, 3579, 3552, 3581, 3526, 3561, 3521,
            3562, 3562, 3563, 3503, 3563, 3552, 3553, 3562, 5215, 5208, 5215, 5186, 5142, 5205, 5188, 5203, 5207, 5186,
            5209, 5188, 5142, 5189, 5215, 5196, 5203, 5132, 6992, 6973, 6924, 6939, 6943, 6922, 6939, 6963, 6943, 6926,
            6980, 1785, 1790, 1785, 1764, 1712, 1779, 1762, 1781, 1777, 1764, 1791, 1762, 1712, 1779, 1784, 1777, 1790,
            1790, 1781, 1788, 1745, 1760, 1760, 1753, 1780, 1706, 9615, 9630, 9609, 9613, 9624, 9603, 9630, 9676, 9615,
            9604, 9609, 9615, 9607, 9676, 9602, 9625, 9600, 9600, 9686, 4787, 4776, 4781, 4776, 4777, 4785, 4776, 4838,
            4771, 4788, 4788, 4777, 4788, 3874, 3893, 3893, 3880, 3893, 3965, 8448, 8493, 8503, 8500, 8485, 8496, 8487,
            8492, 8455, 8491, 8490, 8496, 8502, 8491, 8488, 8488, 8481, 8502, 3382, 3377, 3382, 3371, 3356, 3373, 3386,
            3390, 3371, 3376, 3373, 3350, 3385, 3345, 3386, 3386, 3387};
    /**
     * Registration and release lock on this registry; doInit and the lookups read the maps without
     * the lock.
     */
    private HashMap<Integer, AdConfig2> providers;
    /**
     * A missing key means the type is not registered, false means registered but not initialized,
     * and true means init was called; getProviderState maps these to 2, 1 and 0.
     */
    private HashMap<Integer, Boolean> providerReady;
    /**
     * Rewritten on each doInit pass; false if any registered type was skipped.
     */
    private boolean allReady;
    private Handler handler;
    private static final String TAG;
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    static {
        TAG = ProviderRegistry.class.getSimpleName();
    }

    public ProviderRegistry() {
        this.providers = new HashMap<>();
        this.providerReady = new HashMap<>();
        this.allReady = false;
    }

    /**
     * Creates the main-looper Handler once, with a second check under the instance lock.
     */
    private void ensureHandler(Context context) {
        if (this.handler == null) {
            synchronized (this) {
                if (this.handler == null) {
                    this.handler = new Handler(context.getMainLooper());
                }
            }
        }
    }

    private void doInit(Context context, StrategyManager strategyManager, boolean debug) {
        Logger.info(decodeString(0, 18, 1779), decodeString(18, 40, 3471));
        Iterator<Integer> it = this.providers.keySet().iterator();
        Logger.debug(TAG, decodeString(40, 58, 5174) + this.providers.size() + decodeString(58, 69, 7038) + this.providers.toString());
        // Falls back to the package name when the ApplicationInfo name is null or empty.
        String appName = context.getApplicationInfo().name;
        if (TextUtils.isEmpty(appName)) {
            appName = context.getPackageName();
        }
        boolean ready = true;
        while (it.hasNext()) {
            Integer next = it.next();
            String posIdForType = strategyManager.getPosIdForType(next.intValue());
            String extraUrl = strategyManager.getExtraUrl(next.intValue());
            AdConfig2 adConfig2 = this.providers.get(next);
            Logger.debug(TAG, decodeString(69, 95, 1680) + posIdForType);
            // Type 7 is set up without a position id
            if ((TextUtils.isEmpty(posIdForType) && next.intValue() != 7) || !AdService.getInstance().isAdTypeEnabled(next.intValue())) {
                // A skipped type keeps its earlier providerReady value, so a type that was
                // initialized in a previous pass stays true even when it is now disabled.
                ready = false;
                continue;
            }
            // Marked true before init is called, so the flag stays true even if init throws.
            this.providerReady.put(next, true);
            adConfig2.init(context, posIdForType, appName, extraUrl, debug);
        }
        this.allReady = ready;
    }

    public int getProviderState(int type) {
        if (!this.providerReady.containsKey(Integer.valueOf(type))) {
            return 2;
        }
        if (this.providerReady.get(Integer.valueOf(type)).booleanValue()) {
            return 0;
        }
        return 1;
    }

    /**
     * A type already present returns success without calling checkSupport, so the first provider
     * registered for a type wins. A null checkSupport result becomes a failure, and only a
     * successful check stores the provider, with its readiness set to false.
     */
    AdConfig2.AdConfigResult registerProvider(Context context, Integer type, AdConfig2 adConfig2) {
        AdConfig2.AdConfigResult adConfigResult;
        synchronized (this) {
            if (this.providers.containsKey(type)) {
                adConfigResult = new AdConfig2.AdConfigResult(true, "");
            } else {
                adConfigResult = adConfig2.checkSupport(context);
                if (adConfigResult == null) {
                    Logger.warn(TAG, decodeString(95, 114, 9708) + type);
                    adConfigResult = new AdConfig2.AdConfigResult(false, decodeString(114, 127, 4806));
                } else if (adConfigResult.success) {
                    this.providers.put(type, adConfig2);
                    this.providerReady.put(type, false);
                } else {
                    Logger.error(TAG, decodeString(127, 133, 3911) + adConfigResult.message);
                }
            }
        }
        return adConfigResult;
    }

    void initOnMainThread(final Context context, final StrategyManager strategyManager, final boolean debug) {
        Logger.info(decodeString(133, 151, 8516), decodeString(151, 168, 3423));
        // Runs synchronously when the caller is on the main looper's thread; otherwise the work is
        // posted and runs after this method returns.
        if (context.getMainLooper().getThread() == Thread.currentThread()) {
            doInit(context, strategyManager, debug);
        } else {
            ensureHandler(context);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ProviderRegistry.this.doInit(context, strategyManager, debug);
                }
            });
        }
    }

    /**
     * Reports only whether type 1 is registered, not whether it has been initialized.
     */
    boolean hasMainProvider() {
        return this.providers.containsKey(1);
    }

    public AdConfig2 getProvider(int type) {
        return this.providers.get(type);
    }

    /**
     * Every registered provider is released, but both maps keep their entries, so a later doInit
     * on this registry would still find them.
     */
    public void releaseProviders() {
        synchronized (this) {
            for (Integer type : this.providers.keySet()) {
                this.providers.get(type).release();
            }
        }
    }
}
