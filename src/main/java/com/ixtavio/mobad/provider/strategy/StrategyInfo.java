package com.ixtavio.mobad.provider.strategy;

import android.os.Bundle;

/**
 * The encoded strategy rules (a Bundle of byte arrays keyed by rule name) and the time they start.
 */
public class StrategyInfo {
    public final long startTime;
    public final Bundle rules;

    public StrategyInfo(long startTime, Bundle rules) {
        this.startTime = startTime;
        this.rules = rules;
    }
}
