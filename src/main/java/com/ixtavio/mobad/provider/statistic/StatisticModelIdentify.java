package com.ixtavio.mobad.provider.statistic;

/**
 * Which module sends the statistics: its id and its key or version.
 */
public class StatisticModelIdentify {
    public final long id;
    public final String key;

    public StatisticModelIdentify(long id, String key) {
        this.id = id;
        this.key = key;
    }
}
