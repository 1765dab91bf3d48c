package com.ixtavio.mobad.entry.ad.strategy;

import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

/**
 * The order in which a position's providers are tried, and how long each may take.
 */
public abstract class LoadStrategy {
    public final long timeout;

    protected LoadStrategy(long timeout) {
        this.timeout = timeout;
    }

    /**
     * The items to try, first one first. picked may be null.
     */
    public abstract List<StrategyManager.StrategyItem> order(List<StrategyManager.StrategyItem> items,
            StrategyManager.StrategyItem picked);
}
