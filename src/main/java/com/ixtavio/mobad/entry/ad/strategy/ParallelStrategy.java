package com.ixtavio.mobad.entry.ad.strategy;

import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Providers share the position by their show share: the first is drawn by share, the rest follow
 * in the order of their shares, and the picked (maintaining) item closes the list.
 */
public class ParallelStrategy extends LoaderConfig {
    private final Random random;

    public ParallelStrategy(long timeout) {
        this(timeout, new Random());
    }

    public ParallelStrategy(long timeout, Random random) {
        super(timeout);
        this.random = random;
    }

    @Override
    public List<StrategyManager.StrategyItem> order(List<StrategyManager.StrategyItem> items,
            StrategyManager.StrategyItem picked) {
        List<StrategyManager.StrategyItem> rest = new ArrayList<>();
        int total = 0;
        if (items != null) {
            for (StrategyManager.StrategyItem item : items) {
                if (item != null && item != picked) {
                    rest.add(item);
                    total += Math.max(0, item.showType);
                }
            }
        }
        List<StrategyManager.StrategyItem> ordered = new ArrayList<>();
        if (total > 0) {
            int draw = random.nextInt(total);
            for (StrategyManager.StrategyItem item : rest) {
                draw -= Math.max(0, item.showType);
                if (draw < 0) {
                    ordered.add(item);
                    break;
                }
            }
        }
        List<StrategyManager.StrategyItem> byShare = new ArrayList<>(rest);
        byShare.removeAll(ordered);
        byShare.sort((a, b) -> Integer.compare(b.showType, a.showType));
        ordered.addAll(byShare);
        if (picked != null) {
            ordered.add(picked);
        }
        return ordered;
    }
}
