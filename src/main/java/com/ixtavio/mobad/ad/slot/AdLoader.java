/*
 * Runs a waterfall load across ad strategies. The constructor creates one ad per strategy with
 * positive showType and queues it, and can add one fallback strategy. doLoad validates the
 * placement, resets per-load state and calls loadNext. loadNext takes the next queued strategy, or
 * the fallback once. It skips disabled types, then either reuses an ad that was shown and is still
 * ready or starts a load and arms an expiry timer. Ads report back through reportFailure, which
 * moves to the next strategy, and notifyShown, which finishes through reloadAd and setCurrent;
 * each advancing step runs only while getState() returns 1.
 */
package com.ixtavio.mobad.ad.slot;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.banner.TimeoutLoader;
import com.ixtavio.mobad.provider.RetryScheduler;
import com.ixtavio.mobad.provider.RetryTask;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdLoader<T extends AdEntity2> extends TimeoutLoader implements AdController<T> {

    private static short[] $ = {2534, 2535, 2542, 2535, 2533, 2531, 2550, 2541, 2544, 8361, 8356, 8382, 8364, 8367,
            8353, 8360, 8429, 8383, 8360, 8382, 8360, 8383, 8379, 8360, 1338, 1329, 1336, 1335, 1335, 1340, 1333, 1401,
            1322, 1328, 1315, 1340, 1379, 4995, 4994, 5003, 4994, 4992, 4998, 5011, 5000, 5013, 4986, 4975, 4984, 4969,
            4975, 4964, 4990, 4906, 4972, 4971, 4963, 4966, 4906, 4989, 4963, 4990, 4962, 4906, 4969, 4962, 4971, 4964,
            4964, 4975, 4966, 4912, 5420, 5417, 5485, 5411, 5432, 5409, 5409, 5485, 5434, 5412, 5433, 5413, 5485, 5422,
            5413, 5420, 5411, 5411, 5416, 5409, 5495, 5422, 5423, 5414, 5423, 5421, 5419, 5438, 5413, 5432, 8339, 8324,
            8338, 8324, 8339, 8343, 8324, 8411, 5372, 5299, 5285, 5282, 5282, 5301, 5310, 5284, 5354, 1919, 1912, 1901,
            1918, 1912, 1846, 7922, 7920, 7922, 7929, 7924, 9264, 9261, 9257, 9249, 9259, 9265, 9264, 9342, 7149, 7148,
            7105, 7146, 7139, 7148, 7148, 7143, 7150, 7122, 7143, 7152, 7137, 7143, 7148, 7158, 7108, 7139, 7147, 7150,
            7143, 7142, 7074, 7096, 833, 782, 770, 777, 776, 855, 845, 128, 140, 193, 223, 203, 150, 4824, 4825, 4816,
            4825, 4827, 4829, 4808, 4819, 4814, 8585, 8590, 8603, 8584, 8590, 8666, 8589, 8595, 8590, 8594, 8666, 8607,
            8584, 8584, 8597, 8584, 8666, 8585, 8590, 8603, 8590, 8607, 5689, 5688, 5681, 5688, 5690, 5692, 5673, 5682,
            5679, 9363, 9364, 9345, 9362, 9364, 9408, 9367, 9353, 9364, 9352, 9408, 9349, 9362, 9362, 9359, 9362, 9408,
            9363, 9364, 9345, 9364, 9349, 7846, 7847, 7818, 7841, 7848, 7847, 7847, 7852, 7845, 7833, 7852, 7867, 7850,
            7852, 7847, 7869, 7834, 7868, 7850, 7850, 7913, 7923, 3031, 3030, 3039, 3030, 3028, 3026, 3015, 3036, 3009,
            150, 157, 158, 157, 147, 150, 200, 5138, 5139, 5146, 5139, 5137, 5143, 5122, 5145, 5124, 6502, 6497, 6523,
            6506, 6525, 6508, 6506, 6527, 6523, 6447, 2106, 2095, 2104, 2089, 2095, 2084, 2110, 2154, 2105, 2095, 2086,
            2095, 2089, 2110, 2160, 9888, 9889, 9896, 9889, 9891, 9893, 9904, 9899, 9910};

    /**
     * Passed by loadUrl as the second argument of loadUrlWithTimeout.
     */
    private int defaultKey;
    /**
     * Type of the strategy loadNext picked last, -1 before the first pick; reportFailure ignores
     * other keys, and loadNext compares it with the fallback type so the fallback is tried once.
     */
    private int selectedKey = -1;
    /**
     * The most recent code and message passed to loadNext; notifyShown hands them to handleError.
     */
    private int lastCode;
    private String lastMessage;

    private String placementId;
    private String adSpaceId;

    /**
     * Delivers a rejected-config error later; its callback ignores a null result.
     */
    private RetryScheduler<AvailabilityGuard.ConfigResult> retryScheduler;
    /**
     * Expiry timer armed per strategy in loadNext; if it fires while getState() is 1, it records
     * -2 for selectedKey and moves to the next strategy.
     */
    private RetryTask taskRunner;

    private LoadTracker loadTracker;
    /**
     * Strategy tried once after the queue is exhausted; stays null when no default was given or
     * its ad could not be created.
     */
    private StrategyManager.StrategyItem fallbackAd;

    /**
     * Maps strategy type to its ad object; includes the fallback's ad.
     */
    protected Map<Integer, T> adsByKey;
    /**
     * Set true by notifyShown and false by setCurrent or markNotReady; loadNext reuses an ad only
     * when this is true and the ad is still ready.
     */
    private Map<Integer, Boolean> readyFlags;
    private AvailabilityGuard configProvider;
    /**
     * Built once in the constructor and reset at the start of each accepted doLoad and on release.
     */
    private AdQueue<StrategyManager.StrategyItem> adQueue;
    /**
     * Type made current by setCurrent, -1 until then and after each accepted doLoad; getStatus,
     * getAdObject and isFresh read it.
     */
    private int currentKey = -1;

    /**
     * Builds a string from table entries start (inclusive) to end (exclusive), XOR-ing each with
     * key.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdLoader(String placementId, int defaultKey, AvailabilityGuard configProvider, List<StrategyManager.StrategyItem> strategies,
                    StrategyManager.StrategyItem defaultStrategy, long timeoutMs, AdFactory<T> adFactory, AdEntity2.AdEvents adEvents) {
        super(adEvents);
        this.placementId = placementId;
        this.defaultKey = defaultKey;
        this.configProvider = configProvider;
        this.loadTracker = new LoadTracker(placementId, timeoutMs);
        retryScheduler = new RetryScheduler<>(new RetryScheduler.Callback<AvailabilityGuard.ConfigResult>() {
            @Override
            public void onRetry(AvailabilityGuard.ConfigResult result) {
                if (result == null) {
                    return;
                }
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null on.
                notifyError(-1, result.message + "");
            }
        });
        taskRunner = new RetryTask(new Runnable() {
            private short[] $ = {-24931, -24960, -24956, -24948, -24954, -24932, -24931, -24887, -24945, -24954,
                    -24933, -24887, -24953, -24948, -24943, -24931, -24887, -24876, -23529, -23530, -23521, -23530,
                    -23532, -23534, -23545, -23524, -23551, -24593, -24600, -24579, -24594, -24600, -24644, -24597,
                    -24587, -24600, -24588, -24644, -24583, -24594, -24594, -24589, -24594, -24644, -24593, -24600,
                    -24579, -24600, -24583};

            private String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String tag = $(18, 27, -23437);
                Logger.verbose(tag, $(0, 18, -24855) + placementId);
                // After success, timeout or release the state is no longer 1, so a late expiry
                // does nothing.
                if (1 != getState()) {
                    Logger.debug(tag, $(27, 49, -24676));
                    return;
                }
                // Marks the expired strategy with -2 and moves on with the generic -1 error.
                loadTracker.recordResult(selectedKey, -2);
                dispatchLoad(-1, ErrorMessages.getMessage(-1));
            }
        });

        adsByKey = new ConcurrentHashMap<Integer, T>(strategies.size());
        readyFlags = new ConcurrentHashMap<Integer, Boolean>(strategies.size());
        // The queue is built before the fallback is registered so registerFallback can reuse an ad
        // already created for the same type.
        buildQueue(strategies, adFactory);
        if (defaultStrategy != null) {
            registerFallback(defaultStrategy, adFactory);
        }
    }

    private void registerFallback(StrategyManager.StrategyItem strategy, AdFactory<T> adFactory) {
        //策略已创建对象
        if (adsByKey.containsKey(strategy.type)) {
            // Reuses the existing object; no second ad is created for this type.
            fallbackAd = strategy;
            return;
        }
        AdEntity2 ad = adFactory.create(strategy, this);
        if (ad != null) {
            ((Map) adsByKey).put(strategy.type, ad);
            fallbackAd = strategy;
        } else {
            // Without an ad object no fallback is set, so an exhausted queue ends the load at
            // once.
            Logger.warn($(0, 9, 2434), $(9, 24, 8397));
        }
    }

    private void buildQueue(List<StrategyManager.StrategyItem> configs, AdFactory<T> factory) {
        AdQueue.AdQueueBuilder<StrategyManager.StrategyItem> builder = new AdQueue.AdQueueBuilder<StrategyManager.StrategyItem>();
        String tag = $(37, 46, 5095);
        Logger.debug(tag, $(24, 37, 1369) + configs.size());
        for (int i = 0; i < configs.size(); i++) {
            StrategyManager.StrategyItem config = configs.get(i);
            // A strategy with showType 0 or less gets no ad object and is never queued.
            if (config.showType <= 0) {
                Logger.verbose(tag, $(46, 72, 4874) + config.type);
                continue;
            }
            AdEntity2 ad = factory.create(config,this);
            if (ad != null) {
                ((Map) adsByKey).put(config.type, ad);
                // Only strategies whose factory returned an ad are queued, each with its showType.
                builder.add(config, config.showType);
            } else {
                Logger.verbose(tag, $(72, 93, 5453) + config);
            }
        }
        adQueue = builder.build();
    }

    private void loadNext(int lastCode, String lastMsg) {
        this.lastCode = lastCode;
        lastMessage = lastMsg;
        StrategyManager.StrategyItem config = adQueue.next();
        String tag = $(93, 102, 5450);
        if (config == null) {
            Logger.debug(tag, $(102, 110, 8417) + fallbackAd + $(110, 119, 5328) + selectedKey);
            // 队列已取完时尝试一次兜底策略
            if (fallbackAd == null || selectedKey == fallbackAd.type) {
                notifyError(lastCode, lastMsg);
                loadTracker.reportFailure(-7);
                return;
            }
            config = fallbackAd;
        }
        // Set before the enabled check so that a disabled fallback still matches selectedKey on
        // the next pass and ends the recursion.
        selectedKey = config.type;
        // A disabled type is recorded as -5 and skipped by recursing with the same last code and
        // message.
        if(!AdService.getInstance().isTypeEnabled(config.type)){
            loadTracker.recordResult(config.type,-5);
            loadNext(lastCode, lastMsg);
            return;
        }
        Logger.debug(tag, $(119, 125, 1804) + config.type);
        // Type 1 is always loaded anew; any other type that was shown and is still ready finishes
        // through reloadAd on the executor, with no new load and no expiry timer.
        if (config.type != 1 && readyFlags.containsKey(config.type) && readyFlags.get(config.type)) {
            if (isKeyReady(config.type)) {
                final int key = config.type;
                Logger.debug(tag, $(125, 130, 7825));
                ServiceExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        reloadAd(key);
                    }
                });
                return;
            }
        }
        // The same expireTime that arms the timer is also the load timeout that invokeAd gives
        // type 1.
        invokeAd(adSpaceId, config);
        Logger.debug(tag, $(130, 138, 9284) + config.expireTime);
        taskRunner.schedule(config.expireTime);
    }

    private void reloadAd(final int key) {
        // Both timers are cancelled first so neither can report a failure after this result.
        retryScheduler.cancel();
        taskRunner.cancel();
        // A ready ad can still fail here: a failed whitelist check reports the config code instead
        // of success.
        AvailabilityGuard.ConfigResult configResult = configProvider.checkWhitelist(placementId);
        if (!configResult.success) {
            notifyError(-1, configResult.message);
            loadTracker.reportFailure(configResult.code);
            return;
        }
        notifySuccessWithCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // setCurrent runs only inside the callable given to notifySuccessWithCallable.
                setCurrent(key);
                return true;
            }
        });
    }

    @Override
    public final void reportFailure(int key, int code, String msg) {
        String tag = $(175, 184, 4796);
        Logger.verbose(tag, $(138, 162, 7042) + key + $(162, 169, 877) + code + $(169, 175, 172) + msg);
        // Reports from strategies other than the one selected are stale and dropped.
        if (key != selectedKey) {
            return;
        }
        if (1 != getState()) {
            Logger.debug(tag, $(184, 206, 8698));
            return;
        }
        // Whatever the code, the run moves on to the next strategy; success arrives through
        // notifyShown.
        loadTracker.recordResult(key, code);

        dispatchLoad(code, msg);

    }

    protected final void dispatchLoad(int code, String msg) {
        // Nothing advances once the load has left state 1, for example after a timeout or success.
        if (1 != getState()) {
            Logger.debug($(206, 215, 5725), $(215, 237, 9440));
            return;
        }
        loadNext(code, msg);
    }

    @Override
    public void loadUrl(String adSpaceId) {
        loadUrlWithTimeout(adSpaceId, defaultKey);
    }

    protected void invokeAd(String url, StrategyManager.StrategyItem type) {
        T ad = adsByKey.get(type.type);
        if (type.type == 1) {
            // expireTime is narrowed to int for the timeout.
            ad.loadUrlWithTimeout(url, (int) type.expireTime);
        } else {
            ad.loadUrl(url);
        }
    }

    // 子类可覆盖；返回true时不再调用reloadAd
    protected boolean handleError(int key, int code, String msg) {
        // The default false means notifyShown always goes on to reloadAd.
        return false;
    }

    protected boolean isAdReady(T ad, int key) {
        // A type with no ad object counts as not ready.
        if (ad == null) {
            return false;
        }
        return ad.isReady();
    }

    @Override
    public void release() {
        retryScheduler.destroy();
        taskRunner.destroy();
        // A release during an active load is reported as failure -6.
        if (loadTracker != null && 1 == getState()) {
            loadTracker.reportFailure(-6);
        }
        adQueue.reset();
        super.release();
        // Releases every ad object, the fallback's included.
        for (Integer adType : adsByKey.keySet()) {
            adsByKey.get(adType).release();
        }
    }

    @Override
    public final void notifyShown(int type) {
        Logger.verbose($(259, 268, 2995), $(237, 259, 7881) + type);
        // The flag is set for any type, even a stale one, so a later loadNext can reuse that ad.
        readyFlags.put(type, true);
        // Only the currently selected type, while loading, completes the load.
        if (getState() == 1 && type == selectedKey) {
            if(handleError(type,lastCode,lastMessage)){
                return;
            }
            reloadAd(type);
        }
    }

    @Override
    protected boolean doLoad(final String adSpaceId) {
        String tag = $(275, 284, 5238);
        Logger.debug(tag, $(268, 275, 242) + adSpaceId);
        AvailabilityGuard.ConfigResult configResult = configProvider.validate(placementId);
        // Tracking starts before validation, so a rejected request is recorded too.
        loadTracker.setAdSpaceId(adSpaceId);
        loadTracker.markStart();
        if (!configResult.success) {
            Logger.debug(tag, $(284, 294, 6415) + configResult.message);
            // A rejected request reports its error about 500 ms later through retryScheduler;
            // doLoad returns true in both branches.
            retryScheduler.schedule(500L, configResult);
            loadTracker.reportRejected(configResult.code);
        } else {
            // Clears per-load state and any pending timers before the first pick.
            currentKey = -1;
            selectedKey = -1;
            this.adSpaceId = adSpaceId;
            retryScheduler.cancel();
            taskRunner.cancel();
            adQueue.reset();
            loadNext(-1, ErrorMessages.getMessage(-1));
        }
        return true;
    }


    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void setPriority(int newKey) {
        // getStatus is -1 unless the state is 2 with a current ad, so onCompleted runs only when
        // newKey matches that value.
        int oldKey = getStatus();
        if (newKey == oldKey) {
            this.onCompleted();
        }

    }

    protected void setCurrent(int key) {
        Logger.verbose($(309, 318, 9924), $(294, 309, 2122) + key);
        loadTracker.recordSuccess(key);
        // Cleared so loadNext will not reuse this ad until notifyShown sets the flag again.
        readyFlags.put(key, false);
        currentKey = key;
    }

    @Override
    public boolean isFresh() {
        // With currentKey -1 the map has no entry, so the ad is null and the result is false.
        return isAdReady(adsByKey.get(currentKey), currentKey);
    }

    protected boolean isKeyReady(int key) {
        return isAdReady(adsByKey.get(key), key);
    }

    protected void markNotReady(int type) {
        readyFlags.put(type, false);
    }

    @Override
    public T getAdObject() {
        return adsByKey.get(currentKey);
    }

    @Override
    public int getStatus() {
        // A current key is reported only in state 2; otherwise -1.
        if (2 == getState() && currentKey != -1) {
            return currentKey;
        }
        return -1;
    }

    @Override
    protected void onTimeout() {
        dispatchResult(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                retryScheduler.cancel();
                taskRunner.cancel();
                // A strategy result is recorded only if one was picked; the whole load is then
                // reported as failure -2.
                if (selectedKey != -1) {
                    loadTracker.recordResult(selectedKey, -2);
                }
                loadTracker.reportFailure(-2);
                return true;
            }
        });
    }
}
