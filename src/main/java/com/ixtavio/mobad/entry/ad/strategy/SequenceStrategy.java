package com.ixtavio.mobad.entry.ad.strategy;

import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A waterfall: the picked item first, then the items in the strategy's order.
 */
public class SequenceStrategy extends LoaderConfig {

    public SequenceStrategy(long timeout) {
        super(timeout);
    }

    @Override
    public List<StrategyManager.StrategyItem> order(List<StrategyManager.StrategyItem> items,
            StrategyManager.StrategyItem picked) {
        List<StrategyManager.StrategyItem> ordered = new ArrayList<>();
        if (picked != null) {
            ordered.add(picked);
        }
        if (items != null) {
            for (StrategyManager.StrategyItem item : items) {
                if (item != null && !ordered.contains(item)) {
                    ordered.add(item);
                }
            }
        }
        return ordered;
    }
}
