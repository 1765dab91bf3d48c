package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.metrics.ActivityTracker;
import app.metrics.CrashCallback;
import app.metrics.CrashReporter;
import app.metrics.EventTracker;
import app.metrics.IoUtils;
import app.metrics.ReportManager;
import app.metrics.SessionTracker;
import app.metrics.SessionTracker2;
import app.metrics.Task;
import app.metrics.TaskExecutor;
import app.metrics.UsageTracker;

/**
 * Public calls of the analytics engine: sessions, events and crash capture, handed to app.metrics.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL(0), E_UM_GAME(1), E_UM_ANALYTICS_OEM(2), E_UM_GAME_OEM(3);

        private final int value;

        EScenarioType(int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }
    }

    /** Key under which a crash is stored as an error event. */
    private static final String CRASH_EVENT = "error";

    private static Context appContext;

    private static SessionTracker2 sessionTracker;

    private static EventTracker eventTracker;

    private static ReportManager reportManager;

    private static CrashReporter crashReporter;

    private static SessionTracker pageTracker;

    /** Builds the engine once per application context. */
    public static synchronized void start(Context context) {
        if (sessionTracker != null && appContext == context) {
            return;
        }
        appContext = context;
        pageTracker = null;
        sessionTracker = new SessionTracker2();
        reportManager = ActivityTracker.getInstance(context).loadConfig(context);
        eventTracker = new EventTracker(context);
        crashReporter = new CrashReporter();
        crashReporter.setListener(new CrashCallback() {
            @Override
            public void onCrash(Throwable t) {
                recordCrash(t);
            }
        });
        try {
            UsageTracker.getInstance(context).init(new app.metrics.Callback2());
        } catch (Throwable t) {
            // the label counters cannot start: their string table is empty
        }
    }

    public static void onResume(Context context) {
        if (context == null || sessionTracker == null) {
            return;
        }
        sessionTracker.handleAppStart(context);
        if (context instanceof Activity && pageTracker == null) {
            pageTracker = new SessionTracker((Activity) context);
        }
    }

    public static void onPause(Context context) {
        if (context == null || sessionTracker == null) {
            return;
        }
        sessionTracker.reportSessionEnd(context);
        reportManager.saveState(context);
        try {
            UsageTracker.getInstance(context).onPause();
        } catch (Throwable t) {
            // see start
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (eventTracker == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        eventTracker.trackCustomEvent(eventId, new HashMap<String, Object>());
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        if (eventTracker == null || map == null) {
            return;
        }
        eventTracker.trackDuration(eventId, new HashMap<String, Object>(map), du);
    }

    private static void recordCrash(Throwable t) {
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            eventTracker.trackErrorEvent(CRASH_EVENT, IoUtils.truncate(trace.toString(), 256), 0, 0);
        }
        sessionTracker.reportSessionEnd(appContext);
        // events reach the report manager on the engine's thread: store them there before exiting
        final CountDownLatch saved = new CountDownLatch(1);
        TaskExecutor.submit(new Task() {
            @Override
            public void execute() {
                reportManager.saveState(appContext);
                saved.countDown();
            }
        });
        try {
            saved.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
