/* Stand-in for the crash collector (not on Maven Central): one collector per module id; it keeps
 * the crashes its filter claims. */
package com.heytap.nearx.crash;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashCollector {
    private static final Map<Integer, CrashCollector> COLLECTORS = new ConcurrentHashMap<Integer, CrashCollector>();
    private final List<Throwable> collected = new CopyOnWriteArrayList<Throwable>();
    private volatile ExceptionFilter filter;

    private CrashCollector() {
    }

    public static CrashCollector getInstance(Context context, int moduleId) {
        CrashCollector c = COLLECTORS.get(moduleId);
        if (c == null) {
            COLLECTORS.putIfAbsent(moduleId, new CrashCollector());
            c = COLLECTORS.get(moduleId);
        }
        return c;
    }

    public void setFilter(ExceptionFilter filter) {
        this.filter = filter;
    }

    public ExceptionFilter getFilter() {
        return filter;
    }

    /** Offers a crash; it is kept when the filter claims it. */
    public boolean collect(Thread thread, Throwable throwable) {
        ExceptionFilter f = filter;
        if (f != null && f.filter(thread, throwable)) {
            collected.add(throwable);
            return true;
        }
        return false;
    }

    public List<Throwable> collected() {
        return collected;
    }
}
