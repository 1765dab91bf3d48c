package app.metrics;

import android.content.Context;

import org.json.JSONObject;

/**
 * Owns the report manager and hands it events on the engine's thread. A session start is also a
 * send trigger.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private ReportManager reportManager;

    private boolean sessionStarted = false;

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        instance.loadConfig(context);
        return instance;
    }

    public synchronized ReportManager loadConfig(Context context) {
        if (reportManager == null && context != null) {
            reportManager = new ReportManager(context);
        }
        return reportManager;
    }

    public void add(final JSONObject event) {
        final ReportManager manager = reportManager;
        if (manager == null || event == null) {
            return;
        }
        TaskExecutor.submit(new Task() {
            @Override
            public void execute() {
                manager.onEvent(event);
            }
        });
    }

    public void setSessionStarted(boolean started) {
        boolean wasStarted = sessionStarted;
        sessionStarted = started;
        final ReportManager manager = reportManager;
        if (started && !wasStarted && manager != null) {
            TaskExecutor.submit(new Task() {
                @Override
                public void execute() {
                    manager.onEvent(Boolean.TRUE);
                }
            });
        }
    }

    /** Ends the current session's state: the next session start triggers a send again. */
    public void reset() {
        sessionStarted = false;
    }
}
