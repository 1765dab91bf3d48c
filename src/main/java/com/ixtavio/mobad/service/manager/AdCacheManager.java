package com.ixtavio.mobad.service.manager;

import android.util.Log;

import com.ixtavio.mobad.service.report.StatisticReporter;

/**
 * Records exceptions the SDK caused: each goes to the statistics as a report with the
 * exception's class, message and stack trace.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void reportException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        StatisticReporter.getInstance().reportWithTexts(throwable.getClass().getName(), throwable.getMessage(),
                Log.getStackTraceString(throwable));
    }
}
