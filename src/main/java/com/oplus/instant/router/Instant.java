package com.oplus.instant.router;

import java.util.Map;

/**
 * Public types of the instant router.
 */
public class Instant {

    /** Receives the router's statistics records. */
    public interface IStatisticsProvider {
        void onStat(Map<String, String> result);
    }
}
