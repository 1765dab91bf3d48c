package app.metrics;

import android.content.Context;

/**
 * The rules that decide whether the report manager sends now. send(b) is asked with b true for a
 * launch or session trigger and false for a single event.
 */
public class SendStrategies {

    public interface Strategy {
        boolean send(boolean trigger);

        boolean isReady();
    }

    /** Sends at each launch or session trigger. */
    public static class SimpleStrategy implements Strategy {
        @Override
        public boolean send(boolean trigger) {
            return trigger;
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** Sends once the interval has passed since the last successful upload. */
    public static class TimedStrategy implements Strategy {
        private final SessionStats stats;

        private long intervalMillis;

        public TimedStrategy(SessionStats stats, int intervalMillis) {
            this.stats = stats;
            this.intervalMillis = intervalMillis;
        }

        public void setIntervalMillis(int intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        @Override
        public boolean send(boolean trigger) {
            return System.currentTimeMillis() - stats.lastResumeStamp >= intervalMillis;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }

    /** Sends while an envelope waits in the cache. */
    public static class FileStrategy implements Strategy {
        private final Context context;

        public FileStrategy(Context context) {
            this.context = context;
        }

        @Override
        public boolean send(boolean trigger) {
            return CacheManager.getInstance(context).hasPendingFiles();
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** Sends every event at once. */
    public static class DirectStrategy implements Strategy {
        @Override
        public boolean send(boolean trigger) {
            return true;
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** Sends at session triggers, and after a failed upload at the next event too. */
    public static class SessionStrategy implements Strategy {
        private final SessionStats stats;

        public SessionStrategy(SessionStats stats) {
            this.stats = stats;
        }

        @Override
        public boolean send(boolean trigger) {
            return trigger || stats.pauseCount > 0 && stats.pauseCount > stats.resumeCount;
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** Sends until a first upload has succeeded, then at session triggers. */
    public static class SessionStatsStrategy implements Strategy {
        private final SessionStats stats;

        public SessionStatsStrategy(SessionStats stats) {
            this.stats = stats;
        }

        @Override
        public boolean send(boolean trigger) {
            return trigger || stats.resumeCount == 0;
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** A delayed send is already scheduled: nothing more until its delay has passed. */
    public static class PeriodicStrategy implements Strategy {
        private final long until;

        public PeriodicStrategy(int delayMillis) {
            until = System.currentTimeMillis() + delayMillis;
        }

        @Override
        public boolean send(boolean trigger) {
            return false;
        }

        @Override
        public boolean isReady() {
            return System.currentTimeMillis() < until;
        }
    }

    /** Debug mode: every event is sent. */
    public static class LogStrategy implements Strategy {
        private final SessionStats stats;

        public LogStrategy(SessionStats stats) {
            this.stats = stats;
        }

        @Override
        public boolean send(boolean trigger) {
            return true;
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }

    /** The reduced-report policy: sends once its interval has passed since the last success. */
    public static class IdentityStrategy implements Strategy {
        private final SessionStats stats;

        private final SessionPolicy policy;

        public IdentityStrategy(SessionStats stats, SessionPolicy policy) {
            this.stats = stats;
            this.policy = policy;
        }

        @Override
        public boolean send(boolean trigger) {
            return System.currentTimeMillis() - stats.lastResumeStamp >= policy.getIntervalMillis();
        }

        @Override
        public boolean isReady() {
            return System.currentTimeMillis() - stats.lastResumeStamp < policy.getIntervalMillis() + policy.getDelayMillis();
        }
    }
}
