package com.ixtavio.mobad.entry.provider.config;

import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

/**
 * The order in which a position's providers are tried, and how long each may take.
 */
public abstract class LoaderConfig {
    public final long timeout;

    protected LoaderConfig(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The items to try, first one first. picked may be null.
     */
    public abstract List<StrategyManager.StrategyItem> order(List<StrategyManager.StrategyItem> items,
            StrategyManager.StrategyItem picked);
}
