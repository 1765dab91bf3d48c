package com.ixtavio.mobad.ad.slot;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.banner.TimeoutLoader;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Parallel twin of AdLoader: a load starts the ads of all strategy items at once, and the first
 * time one of them is ready the loader switches to the best ready one, in the strategy's order.
 * The load fails when every item has failed, or on the time-out.
 */
public abstract class AdHolder<T extends AdEntity2> extends TimeoutLoader implements AdController<T> {
    protected Map<Integer, T> adsByKey = new LinkedHashMap<Integer, T>();
    protected Map<Integer, StrategyManager.StrategyItem> strategyByKey = new LinkedHashMap<Integer, StrategyManager.StrategyItem>();
    private final String placementId;
    private final int loadTimeoutMs;
    private final AvailabilityGuard configProvider;
    private final LoadTracker loadTracker;
    private final Set<Integer> failedKeys = new HashSet<Integer>();
    private volatile int currentKey = -1;
    private String adSpaceId;

    public AdHolder(String placementId, int loadTimeoutMs, AvailabilityGuard configProvider, List<StrategyManager.StrategyItem> strategies,
                    StrategyManager.StrategyItem defaultStrategy, long timeoutMs, AdFactory<T> adFactory, AdEntity2.AdEvents adEvents) {
        super(adEvents);
        this.placementId = placementId;
        this.loadTimeoutMs = loadTimeoutMs;
        this.configProvider = configProvider;
        this.loadTracker = new LoadTracker(placementId, timeoutMs);
        for (StrategyManager.StrategyItem item : strategies) {
            if (item.showType > 0 && !adsByKey.containsKey(item.type)) {
                T ad = adFactory.create(item, this);
                if (ad != null) {
                    cacheItem(item, ad);
                }
            }
        }
        if (defaultStrategy != null && !adsByKey.containsKey(defaultStrategy.type)) {
            T ad = adFactory.create(defaultStrategy, this);
            if (ad != null) {
                cacheItem(defaultStrategy, ad);
            }
        }
    }

    @Override
    public void loadUrl(String adSpaceId) {
        loadUrlWithTimeout(adSpaceId, loadTimeoutMs);
    }

    @Override
    protected boolean doLoad(String adSpaceId) {
        AvailabilityGuard.ConfigResult configResult = configProvider.validate(placementId);
        loadTracker.setAdSpaceId(adSpaceId);
        loadTracker.markStart();
        if (!configResult.success) {
            loadTracker.reportRejected(configResult.code);
            notifyError(-1, configResult.message);
            return true;
        }
        this.adSpaceId = adSpaceId;
        currentKey = -1;
        failedKeys.clear();
        if (pickReady()) {
            return true;
        }
        StrategyManager.StrategyItem first = strategyByKey.get(1);
        loadItems(adSpaceId, new ArrayList<Integer>(adsByKey.keySet()), first != null ? (int) first.expireTime : 0);
        return true;
    }

    /**
     * Loads the ads of the given keys; key 1 with the expire time as its time-out.
     */
    protected void loadItems(String adSpaceId, List<Integer> keys, int expireTime) {
        for (Integer key : keys) {
            T ad = adsByKey.get(key);
            if (ad == null) {
                continue;
            }
            if (key == 1) {
                ad.loadUrlWithTimeout(adSpaceId, expireTime);
            } else {
                ad.loadUrl(adSpaceId);
            }
        }
    }

    protected void cacheItem(StrategyManager.StrategyItem strategyItem, T ad) {
        adsByKey.put(strategyItem.type, ad);
        strategyByKey.put(strategyItem.type, strategyItem);
    }

    protected boolean isAdReady(T ad, int key) {
        return ad != null && ad.isReady();
    }

    protected boolean checkEntry(Map.Entry<Integer, T> entry, T ad) {
        return entry != null && isAdReady(entry.getValue(), entry.getKey());
    }

    /**
     * Makes the ad of the key the current one and completes the load.
     */
    protected void switchTo(String adSpaceId, final int key) {
        notifySuccessWithCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                currentKey = key;
                loadTracker.recordSuccess(key);
                return true;
            }
        });
    }

    private boolean pickReady() {
        for (Map.Entry<Integer, T> entry : adsByKey.entrySet()) {
            if (checkEntry(entry, entry.getValue())) {
                switchTo(adSpaceId, entry.getKey());
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyShown(int key) {
        if (1 == getState()) {
            pickReady();
        }
    }

    @Override
    public void reportFailure(int key, int code, String message) {
        loadTracker.recordResult(key, code);
        if (1 != getState()) {
            return;
        }
        failedKeys.add(key);
        if (failedKeys.containsAll(adsByKey.keySet())) {
            loadTracker.reportFailure(code);
            notifyError(code, message);
        }
    }

    @Override
    public void setPriority(int key) {
        if (key == getStatus()) {
            onCompleted();
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public T getAdObject() {
        return adsByKey.get(currentKey);
    }

    @Override
    public int getStatus() {
        if (2 == getState() && currentKey != -1) {
            return currentKey;
        }
        return -1;
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        loadTracker.reportFailure(-2);
    }

    @Override
    public void release() {
        super.release();
        for (T ad : adsByKey.values()) {
            ad.release();
        }
        adsByKey.clear();
    }
}
