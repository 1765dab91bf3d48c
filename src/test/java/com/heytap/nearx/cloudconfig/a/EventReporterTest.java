package com.heytap.nearx.cloudconfig.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.heytap.cache.LogLevel;
import com.heytap.cache.Logger;
import com.heytap.nearx.cloudconfig.pattern.CloudConfigHost;
import com.heytap.nearx.crash.CrashCollector;
import com.heytap.nearx.track.NearxTrackHelper;
import com.heytap.statistics.NearMeStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /** Events go to the tracker once it is up, else to statistics; init registers the crash filter. */
    @Test
    public void reportPrefersTrackerAndInitRegistersCrashFilter() {
        Application app = RuntimeEnvironment.getApplication();
        EventReporter reporter = new EventReporter(app, new Logger(LogLevel.WARN, "cc"));
        NearMeStatistics.EVENTS.clear();
        NearxTrackHelper.EVENTS.clear();
        NearxTrackHelper.hasInit = false;
        reporter.report(app, 1, "cat", "act", Collections.singletonMap("k", "v"));
        assertEquals(1, NearMeStatistics.EVENTS.size());
        assertEquals("act", NearMeStatistics.EVENTS.get(0).action);
        NearxTrackHelper.hasInit = true;
        reporter.report(app, 1, "cat", "act2", Collections.singletonMap("k", "v"));
        assertEquals(1, NearMeStatistics.EVENTS.size());
        assertEquals("act2", NearxTrackHelper.EVENTS.get(0)[1]);
        NearxTrackHelper.hasInit = false;

        CloudConfigHost.Companion.init(app, "3.1.0");
        CrashCollector collector = CrashCollector.getInstance(app, 20246);
        assertEquals("3.1.0", collector.getFilter().getModuleVersion());
        IllegalStateException foreign = new IllegalStateException();
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("java.lang.Thread", "run", "Thread.java", 1)});
        assertFalse(collector.collect(Thread.currentThread(), foreign));
    }
}
