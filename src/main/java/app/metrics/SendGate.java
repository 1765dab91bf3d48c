/*
 * Decides whether an upload may happen now and records two values for the caller to read after a
 * positive decision. A single instance reads config when created and on each config change. The
 * config sets the retention window and a latent window used to compute a hash. shouldSend refuses
 * while cached files are pending or session stats call for a report. Otherwise it compares time
 * since session start with the retention window and a fixed 36-hour window. getHashValue and
 * getElapsedMillis return what the last true result stored.
 */
package app.metrics;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class SendGate implements ConfigListener {
    /**
     * Fifteen days: 15 × 86,400,000 = 1,296,000,000 ms.
     */
    private final long defaultRetentionMillis = 15 * 24 * 60 * 60 * 1000L;
    /**
     * Thirty-six hours: 129,600,000 ms.
     */
    private final long shortWindowMillis = 36 * 60 * 60 * 1000L;
    /**
     * Upper bound of 1,800,000 ms (30 minutes) for the window taken from AnalyticsConfig.
     */
    private final int maxLatentWindow = 1800000;
    private final int defaultLatentWindow = 10000;

    private long retentionMillis = defaultRetentionMillis;
    private int latentWindow = defaultLatentWindow;
    private CacheManager cacheManager;
    private SessionStats sessionStats;
    private Context context;
    private long hashValue = 0L;
    private long elapsedMillis = 0L;

    private static SendGate instance;

    private SendGate(final Context context, final SessionStats stats) {
        this.context = context;
        cacheManager = CacheManager.getInstance(context);
        sessionStats = stats;
    }

    /**
     * Only the first call's arguments are used. Later calls return the same instance unchanged.
     */
    public static synchronized SendGate getInstance(Context context, SessionStats sessionStats) {
        if(instance == null){
            instance = new SendGate(context, sessionStats);
            // Applies the stored config at once, so the fields do not stay at their defaults until
            // the next change.
            instance.onConfigChanged(ConfigStore.getInstance(context).getParams());
        }
        return instance;
    }

    @Override
    public void onConfigChanged(ConfigStore.ConfigParams params) {
        retentionMillis = params.getRetentionMillis(defaultRetentionMillis);
        int intervalMillis = params.getIntervalMillis(0);
        // Zero means the config has no interval. AnalyticsConfig.sLatentWindow is then used if it
        // is in (0, 1,800,000], else 10,000. For example, 0 gives 10,000 and 600,000 stays
        // 600,000.
        if (intervalMillis == 0) {
            if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= maxLatentWindow) {
                latentWindow = AnalyticsConfig.sLatentWindow;
            } else {
                latentWindow = defaultLatentWindow;
            }
        } else {
            latentWindow = intervalMillis;
        }
    }


    public boolean shouldSend(){
        if (cacheManager.hasPendingFiles()) {
            return false;
        }
        if (sessionStats.shouldReport()) {
            return false;
        }
        long sessionElapsedTime = System.currentTimeMillis() - sessionStats.getStartTime();
        // Past the retention window, for example 20 days against the 15-day default, the hash is
        // computed from the latent window and the stored seed.
        if(sessionElapsedTime > retentionMillis){
            String seed = Encryptor.load(context);
            hashValue = HashUtils.compute(latentWindow, seed);
            elapsedMillis = sessionElapsedTime;
            return true;
        }
        // Between 36 hours and retention, for example 2 days with the default, a send is allowed
        // with hash 0. If retention is configured below 36 hours, the branch above takes every
        // such case.
        if(sessionElapsedTime > shortWindowMillis){
            hashValue = 0L;
            elapsedMillis = sessionElapsedTime;
            return true;
        }
        // On false, hashValue and elapsedMillis keep whatever a previous true result stored.
        return false;
    }

    public long getHashValue(){
        return hashValue;
    }

    public long getElapsedMillis(){
        return elapsedMillis;
    }
}
