package com.heytap.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.nearx.cloudconfig.util.CloudConfigLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /** Loads go into one map shared by the factory's stores; forced, empty and missing loads. */
    @Test
    public void listCacheSharesOneMapPerFactory() {
        CacheFactory<String> factory = CacheFactory.Companion.createWithExecutor(Executors.newSingleThreadExecutor());
        final List<List<String>> answers = new ArrayList<>(Arrays.asList(
                Arrays.asList("a"), Arrays.asList("b"), Collections.<String>emptyList()));
        LoaderBuilder<String> loader = factory.createListCache(() -> answers.remove(0)).setKey("k");
        assertEquals(Arrays.asList("a"), loader.load());
        assertEquals(Arrays.asList("a"), loader.load());
        assertEquals(Arrays.asList("a"), factory.createStore().get("k"));
        loader.setCondition(() -> true);
        assertEquals(Arrays.asList("b"), loader.load());
        assertEquals(Arrays.asList("b"), loader.load());
        assertTrue(factory.createStore().get("missing").isEmpty());
    }

    /** Level filter, "tag.sub" tags, US formatting, interceptor veto, CloudConfigLogger args. */
    @Test
    public void loggerWritesLeveledFormattedLines() {
        ShadowLog.clear();
        Logger logger = new Logger(LogLevel.DEBUG, "Net");
        logger.verbose("x", "dropped", null);
        logger.info("dns", "%.1f ms", null, 1.5);
        CloudConfigLogger.INSTANCE.setLogger(logger);
        CloudConfigLogger.INSTANCE.logInfo("cc", "key %s v%d", null, "k", 3);
        logger.setInterceptor(new Logger.LogInterceptor() {
            public boolean onVerbose(String t, String m, Throwable tr, Object... a) { return false; }
            public boolean onDebug(String t, String m, Throwable tr, Object... a) { return true; }
            public boolean onInfo(String t, String m, Throwable tr, Object... a) { return false; }
            public boolean onWarn(String t, String m, Throwable tr, Object... a) { return false; }
            public boolean onError(String t, String m, Throwable tr, Object... a) { return false; }
        });
        logger.debug("dns", "vetoed", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(2, logs.size());
        assertEquals("Net.dns", logs.get(0).tag);
        assertEquals("1.5 ms", logs.get(0).msg);
        assertEquals("Net.cc", logs.get(1).tag);
        assertEquals("key k v3", logs.get(1).msg);
    }
}
