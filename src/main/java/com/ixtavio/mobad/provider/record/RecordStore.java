package com.ixtavio.mobad.provider.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the control flags and the time of the last daily report in the app's preferences.
 */
public class RecordStore {
    private static final String PREFS = "mobad_records";
    private static final String CONTROL_TIME = "control_time";
    private static final String PRELOAD = "preload";
    private static final String VIDEO = "video";
    private static final String BANNER = "banner";
    private static final String SPLASH = "splash";
    private static final String INTERSTITIAL = "interstitial";
    private static final String LAST_REPORT = "last_report";

    private final SharedPreferences prefs;

    public RecordStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no flags were stored yet.
     */
    public ControlEntity loadControlEntity() {
        if (!prefs.contains(CONTROL_TIME)) {
            return null;
        }
        return new ControlEntity(prefs.getBoolean(PRELOAD, true), prefs.getBoolean(VIDEO, true),
                prefs.getBoolean(BANNER, true), prefs.getBoolean(SPLASH, true), prefs.getBoolean(INTERSTITIAL, true),
                prefs.getLong(CONTROL_TIME, 0L));
    }

    public void saveControlEntity(ControlEntity entity) {
        prefs.edit().putBoolean(PRELOAD, entity.preloadEnabled).putBoolean(VIDEO, entity.videoEnabled)
                .putBoolean(BANNER, entity.bannerEnabled).putBoolean(SPLASH, entity.splashEnabled)
                .putBoolean(INTERSTITIAL, entity.interstitialEnabled).putLong(CONTROL_TIME, entity.fetchTime).apply();
    }

    public long getLastReportTime() {
        return prefs.getLong(LAST_REPORT, 0L);
    }

    public void setLastReportTime(long time) {
        prefs.edit().putLong(LAST_REPORT, time).apply();
    }
}
