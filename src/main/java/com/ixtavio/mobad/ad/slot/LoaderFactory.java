package com.ixtavio.mobad.ad.slot;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.entry.ad.strategy.ParallelStrategy;
import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the mediation loader of a request: the items tried one after another for a sequence
 * strategy, all at once for a parallel one.
 */
public class LoaderFactory {

    public static <T extends AdEntity2> AdController<T> createLoader(String posId, LoaderConfig config, List<StrategyManager.StrategyItem> items,
                                                                    StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory,
                                                                    AvailabilityGuard guard, AdEntity2.AdEvents events) {
        return create(posId, config, items, primary, timeout, factory, guard, events);
    }

    public static <T extends AdEntity2> AdController<T> createController(String posId, LoaderConfig config, List<StrategyManager.StrategyItem> items,
                                                                        StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory,
                                                                        AvailabilityGuard guard, AdEntity2.AdEvents events) {
        return create(posId, config, items, primary, timeout, factory, guard, events);
    }

    /**
     * A loader whose ads deliver lists; its records are the list of the key it picked.
     */
    public static <T extends AdEntity2, R> DataProvider<T, R> createProvider(String posId, LoaderConfig config, List<StrategyManager.StrategyItem> items,
                                                                            StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory,
                                                                            AvailabilityGuard guard, AdEntity2.AdEvents events) {
        int loadTimeout = (int) config.getTimeout();
        if (config instanceof ParallelStrategy) {
            return new ParallelProvider<T, R>(posId, loadTimeout, guard, items, primary, timeout, factory, events);
        }
        return new SequenceProvider<T, R>(posId, loadTimeout, guard, items, primary, timeout, factory, events);
    }

    private static <T extends AdEntity2> AdController<T> create(String posId, LoaderConfig config, List<StrategyManager.StrategyItem> items,
                                                               StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory,
                                                               AvailabilityGuard guard, AdEntity2.AdEvents events) {
        int loadTimeout = (int) config.getTimeout();
        if (config instanceof ParallelStrategy) {
            return new AdHolder<T>(posId, loadTimeout, guard, items, primary, timeout, factory, events) {
            };
        }
        return new AdLoader<T>(posId, loadTimeout, guard, items, primary, timeout, factory, events) {
        };
    }

    private static class SequenceProvider<T extends AdEntity2, R> extends AdLoader<T> implements DataProvider<T, R> {
        private final Map<Integer, List<R>> recordsByKey = new ConcurrentHashMap<Integer, List<R>>();

        SequenceProvider(String posId, int loadTimeout, AvailabilityGuard guard, List<StrategyManager.StrategyItem> items,
                         StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory, AdEntity2.AdEvents events) {
            super(posId, loadTimeout, guard, items, primary, timeout, factory, events);
        }

        @Override
        public void setRecords(int key, List<R> records) {
            recordsByKey.put(key, records != null ? records : new ArrayList<R>());
        }

        @Override
        public List<R> getRecords() {
            return recordsByKey.get(getStatus());
        }
    }

    private static class ParallelProvider<T extends AdEntity2, R> extends AdHolder<T> implements DataProvider<T, R> {
        private final Map<Integer, List<R>> recordsByKey = new ConcurrentHashMap<Integer, List<R>>();

        ParallelProvider(String posId, int loadTimeout, AvailabilityGuard guard, List<StrategyManager.StrategyItem> items,
                         StrategyManager.StrategyItem primary, long timeout, AdFactory<T> factory, AdEntity2.AdEvents events) {
            super(posId, loadTimeout, guard, items, primary, timeout, factory, events);
        }

        @Override
        public void setRecords(int key, List<R> records) {
            recordsByKey.put(key, records != null ? records : new ArrayList<R>());
        }

        @Override
        public List<R> getRecords() {
            return recordsByKey.get(getStatus());
        }
    }
}
