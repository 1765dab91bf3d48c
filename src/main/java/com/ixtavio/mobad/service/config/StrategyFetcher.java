/*
 * Persists and reloads an ad-slot configuration and its rules through StrategyStore, keyed by the
 * appId given to the constructor, with appKey also used when saving app info. fetchAppInfo does no
 * network work: it takes an AdSlotConfig already in hand and saves it on the primary executor as
 * two records, a copy without rules plus a Bundle of each rule's encoded bytes. loadAppInfo and
 * loadStrategies read those records back on the same executor and report through callbacks that
 * may be null. Storage errors are logged; on load they turn into onFailure, and on save they are
 * dropped.
 */
package com.ixtavio.mobad.service.config;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.proto.AdRule;
import com.ixtavio.mobad.proto.AdSlotConfig;
import com.ixtavio.mobad.provider.strategy.AppInfo;
import com.ixtavio.mobad.provider.strategy.StrategyInfo;
import com.ixtavio.mobad.provider.strategy.StrategyStore;

import java.util.ArrayList;
import java.util.List;

public class StrategyFetcher {
    private String appKey;
    private String strategyKey;
    private StrategyStore strategyStore;

    /**
     * The store is built from the application context rather than the context passed in; appId
     * becomes the key for every load and save.
     */
    public StrategyFetcher(Context context, String appId, String appKey) {
        this.strategyKey = appId;
        this.appKey = appKey;
        this.strategyStore = new StrategyStore(context.getApplicationContext());
    }

    /**
     * Encodes each rule into the Bundle under its name, so rules sharing a name keep only the last
     * one. A null list fails inside the try and is only logged.
     */
    private void saveStrategies(List<AdRule> strategies, long startTime) {
        Object[] objArr = {decodeString(0, 15, 7022), strategies};
        String tag = decodeString(15, 33, 5117);
        Logger.debug(tag, objArr);
        try {
            Bundle bundle = new Bundle();
            for (AdRule rule : strategies) {
                bundle.putByteArray(rule.name, AdRule.ADAPTER.encode(rule));
            }
            // The Bundle is saved together with startTime under strategyKey, replacing nothing
            // else.
            this.strategyStore.saveStrategy(this.strategyKey, new StrategyInfo(startTime, bundle));
        } catch (Exception e) {
            Logger.debug(tag, decodeString(33, 52, 596), e);
        }
    }

    /**
     * Stores the encoded config with its cache time under both appKey and strategyKey; a failure
     * is logged and dropped.
     */
    private void saveAppInfo(AdSlotConfig adSlotConfig, long appInfoCacheTime) {
        String msg = decodeString(52, 62, 6724) + adSlotConfig;
        String tag = decodeString(62, 80, 9190);
        Logger.debug(tag, msg);
        try {
            this.strategyStore.saveAppInfo(this.appKey, this.strategyKey, new AppInfo(appInfoCacheTime, AdSlotConfig.ADAPTER.encode(adSlotConfig)));
        } catch (Exception e) {
            Logger.debug(tag, decodeString(80, 94, 8326), e);
        }
    }

    /**
     * Saves app info first, then the rules, in one task on the primary executor; the caller gets
     * no result or error back.
     */
    public void fetchAppInfo(final AdSlotConfig adSlotConfig, final long appInfoCacheTime) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                // The app info is stored without its rules; the rules are stored separately
                AdSlotConfig copy = adSlotConfig.newBuilder().setRules(new ArrayList(0)).build();
                StrategyFetcher.this.saveAppInfo(copy, appInfoCacheTime);
                // A config without startTime saves its rules with time 0.
                long strategyCacheTime = adSlotConfig.startTime != null ? adSlotConfig.startTime.longValue() : 0L;
                StrategyFetcher.this.saveStrategies(adSlotConfig.rules, strategyCacheTime);
            }
        });
    }

    /**
     * Reads the app info for strategyKey and decodes it on the executor thread; a missing record
     * or any decoding error ends in onFailure.
     */
    public void loadAppInfo(final AppInfoCallback callback) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                try {
                    AppInfo appInfo = StrategyFetcher.this.strategyStore.loadAppInfo(StrategyFetcher.this.strategyKey);
                    if (appInfo == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    // Reverses the ADAPTER encoding done in saveAppInfo.
                    AdSlotConfig adSlotConfig = AdSlotConfig.ADAPTER.decode(appInfo.data);
                    long cacheTime = appInfo.cacheTime;
                    if (callback != null) {
                        callback.onSuccess(adSlotConfig, cacheTime);
                    }
                } catch (Exception e) {
                    Logger.debug(decodeString(0, 18, -20797), decodeString(18, 34, -23831), e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            // Builds a string of end minus start chars by XOR-ing entries of this runnable's own
            // table with key.
            private static String decodeString(int start, int end, int key) {
                char[] arrayOfChar = new char[end - start];
                for (int index = 0; index < end - start; ++index) {
                    arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
                }
                return new String(arrayOfChar);
            }

            private static short[] xorTable = {(short) -20857, (short) -20822, (short) -20816, (short) -20813, (short) -20830, (short) -20809, (short) -20832, (short) -20821, (short) -20864, (short) -20820, (short) -20819, (short) -20809, (short) -20815, (short) -20820, (short) -20817, (short) -20817, (short) -20826, (short) -20815, (short) -23909, (short) -23924, (short) -23928, (short) -23923, (short) -23896, (short) -23911, (short) -23911, (short) -23904, (short) -23929, (short) -23921, (short) -23930, (short) -23863, (short) -23921, (short) -23928, (short) -23936, (short) -23931};
        });
    }

    /**
     * Hands the stored Bundle of encoded rules to the callback on the executor thread; a missing
     * Bundle is logged and reported as failure.
     */
    public void loadStrategies(final BundleCallback callback) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                String tag = decodeString(0, 18, -21913);
                try {
                    Bundle strategies = StrategyFetcher.this.strategyStore.loadStrategy(StrategyFetcher.this.strategyKey);
                    if (strategies == null) {
                        Logger.debug(tag, decodeString(18, 61, -17918));
                        if (callback != null) {
                            callback.onFailure();
                        }
                    } else if (callback != null) {
                        callback.onSuccess(strategies);
                    }
                } catch (Exception e) {
                    // Store errors are logged and reported as failure.
                    Logger.debug(tag, decodeString(61, 81, -25902), e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            // Same XOR decoding, over this runnable's own table.
            private static String decodeString(int start, int end, int key) {
                char[] arrayOfChar = new char[end - start];
                for (int index = 0; index < end - start; ++index) {
                    arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
                }
                return new String(arrayOfChar);
            }

            private static short[] xorTable = {(short) -21981, (short) -22002, (short) -21996, (short) -21993, (short) -22010, (short) -21997, (short) -22012, (short) -22001, (short) -21980, (short) -22008, (short) -22007, (short) -21997, (short) -21995, (short) -22008, (short) -22005, (short) -22005, (short) -22014, (short) -21995, (short) -17808, (short) -17817, (short) -17821, (short) -17818, (short) -17838, (short) -17811, (short) -17807, (short) -17839, (short) -17802, (short) -17808, (short) -17821, (short) -17802, (short) -17817, (short) -17819, (short) -17797, (short) -17886, (short) -17820, (short) -17821, (short) -17813, (short) -17810, (short) -17886, (short) -17803, (short) -17813, (short) -17802, (short) -17814, (short) -17886, (short) -17807, (short) -17802, (short) -17808, (short) -17821, (short) -17802, (short) -17817, (short) -17819, (short) -17797, (short) -17845, (short) -17812, (short) -17820, (short) -17811, (short) -17886, (short) -17812, (short) -17801, (short) -17810, (short) -17810, (short) -25952, (short) -25929, (short) -25933, (short) -25930, (short) -25982, (short) -25923, (short) -25951, (short) -25983, (short) -25946, (short) -25952, (short) -25933, (short) -25946, (short) -25929, (short) -25931, (short) -25941, (short) -25870, (short) -25932, (short) -25933, (short) -25925, (short) -25922};
        });
    }

    /**
     * Receives the rules-free config decoded by loadAppInfo and the cache time saved with it; it
     * is called on the executor thread.
     */
    public interface AppInfoCallback {
        void onFailure();

        void onSuccess(AdSlotConfig adSlotConfig, long cacheTime);
    }

    /**
     * Receives the Bundle of encoded rules, keyed by rule name, from loadStrategies on the
     * executor thread.
     */
    public interface BundleCallback {
        void onFailure();

        void onSuccess(Bundle bundle);
    }

    // Decodes a string masked by XOR with the given key
    private static String decodeString(int start, int end, int key) {
        // The result has end minus start chars, each being a table entry XOR-ed with key.
        char[] arrayOfChar = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
        }
        return new String(arrayOfChar);
    }

    /**
     * Read in consecutive slices by the calls in saveStrategies and saveAppInfo.
     */
    private static short[] xorTable = {(short) 6937, (short) 6940, (short) 6919, (short) 6938, (short) 6923, (short) 6990, (short) 6941, (short) 6938, (short) 6940, (short) 6927, (short) 6938, (short) 6923, (short) 6921, (short) 6935, (short) 6996, (short) 5049, (short) 5012, (short) 5006, (short) 5005, (short) 5020, (short) 5001, (short) 5022, (short) 5013, (short) 5054, (short) 5010, (short) 5011, (short) 5001, (short) 5007, (short) 5010, (short) 5009, (short) 5009, (short) 5016, (short) 5007, (short) 547, (short) 550, (short) 573, (short) 544, (short) 561, (short) 628, (short) 551, (short) 544, (short) 550, (short) 565, (short) 544, (short) 561, (short) 563, (short) 557, (short) 628, (short) 562, (short) 565, (short) 573, (short) 568, (short) 6707, (short) 6710, (short) 6701, (short) 6704, (short) 6689, (short) 6756, (short) 6693, (short) 6708, (short) 6708, (short) 6782, (short) 9122, (short) 9103, (short) 9109, (short) 9110, (short) 9095, (short) 9106, (short) 9093, (short) 9102, (short) 9125, (short) 9097, (short) 9096, (short) 9106, (short) 9108, (short) 9097, (short) 9098, (short) 9098, (short) 9091, (short) 9108, (short) 8433, (short) 8436, (short) 8431, (short) 8434, (short) 8419, (short) 8358, (short) 8423, (short) 8438, (short) 8438, (short) 8358, (short) 8416, (short) 8423, (short) 8431, (short) 8426};
}
