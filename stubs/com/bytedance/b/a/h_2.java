// Stand-in: entry of the crash/monitor SDK the bykv ad SDK reports crashes through (not in the project).
// It chains an uncaught-exception handler; a crash a registered filter claims is kept as a report
// made of the header provider's fields, its common fields, the custom data and the stack trace.
package com.bytedance.b.a;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class h_2 {
    private static volatile e_2 provider;
    private static final List<g_2> FILTERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CUSTOM = new HashMap<>();
    private static final List<Map<String, Object>> REPORTS = new CopyOnWriteArrayList<>();

    private h_2() {
    }

    public static synchronized void a(Context context, e_2 headerProvider, boolean catchJava, boolean catchNative) {
        provider = headerProvider;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!catchJava || previous instanceof Chained) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Chained(previous));
    }

    private static final class Chained implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Chained(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            record(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    public static void a(g_2 filter) {
        if (filter != null) {
            FILTERS.add(filter);
        }
    }

    public static synchronized void a(Map<String, String> customData) {
        if (customData != null) {
            CUSTOM.putAll(customData);
        }
    }

    private static void record(Thread thread, Throwable throwable) {
        boolean claimed = false;
        for (g_2 filter : FILTERS) {
            claimed |= filter.a(throwable, thread);
        }
        if (!claimed || provider == null) {
            return;
        }
        Map<String, Object> report = new HashMap<>();
        report.put("header", provider.a());
        report.put("device_id", provider.b());
        report.put("common", provider.g());
        synchronized (h_2.class) {
            report.put("custom", new HashMap<>(CUSTOM));
        }
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        report.put("stack", trace.toString());
        REPORTS.add(report);
    }

    /** The crash reports kept so far. */
    public static List<Map<String, Object>> reports() {
        return new ArrayList<>(REPORTS);
    }
}
