package com.ixtavio.mobad.ad.slot;

import com.ixtavio.mobad.service.config.StrategyManager.StrategyItem;

/**
 * Creates the ad of one strategy item, reporting to the given loader; null when the item's
 * provider can give none.
 */
public interface AdFactory<T> {
    T create(StrategyItem item, AdController controller);
}
