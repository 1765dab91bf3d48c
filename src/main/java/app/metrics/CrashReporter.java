/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, keeping
 * the handler that was installed before it. On each uncaught exception it first passes the
 * throwable to the registered listener, as AnalyticsConfig.CATCH_EXCEPTION allows, and then chains
 * to the earlier handler.
 */
package app.metrics;

import com.umeng.analytics.AnalyticsConfig;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private CrashCallback listener;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void report(Throwable e) {
        // The listener is called on every crash, with null when exception catching is off. Nothing
        // is reported while it is not set.
        if (listener == null) {
            return;
        }
        if (AnalyticsConfig.CATCH_EXCEPTION) {
            listener.onCrash(e);
        } else {
            listener.onCrash(null);
        }
    }

    public void setListener(CrashCallback listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        report(ex);
        // Chaining is skipped when no earlier handler was recorded, or when the recorded one is
        // again the current default handler.
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
