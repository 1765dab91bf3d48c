package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.metrics.standin.CollectionServer;
import u.aly.DeviceConfig;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;

    private CollectionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CollectionServer();
        UploadTask.setServerUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void drainEngine() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.submit(new Task() {
            @Override
            public void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Drains the engine, stores its pending events and returns everything stored, as text. */
    private String storedEvents() throws InterruptedException {
        drainEngine();
        ActivityTracker.getInstance(app).loadConfig(app).saveState(app);
        JSONObject stored = EventStore.getInstance(app).load();
        return stored == null ? "" : stored.toString();
    }

    @Test
    public void initHoldsKeyAndChannelAndInstallsCrashHandler() {
        UMConfigure.init(app, "key-j1", "channel-j1", UMConfigure.DEVICE_TYPE_PHONE, null);
        assertEquals("key-j1", AnalyticsConfig.getAppkey(app));
        assertEquals("channel-j1", AnalyticsConfig.getChannel(app));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
    }

    @Test
    public void resumeAndPauseStoreSessionStartAndEnd() throws Exception {
        UMConfigure.init(app, "key-j2", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        storedEvents();
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        MobclickAgent.onResume(activity);
        String sessionId = SessionTracker2.getSessionId();
        assertNotNull(sessionId);
        MobclickAgent.onPause(activity);
        JSONObject stored = EventStore.getInstance(app).load();
        assertEquals(sessionId, stored.getJSONArray("SESSION_START").getJSONObject(0).getString("session"));
        assertEquals(sessionId, stored.getJSONArray("SESSION_END").getJSONObject(0).getString("session"));
    }

    @Test
    public void resumeSoonAfterPauseContinuesTheSession() throws Exception {
        UMConfigure.init(app, "key-j2b", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        MobclickAgent.onResume(activity);
        MobclickAgent.onPause(activity);
        String first = SharedPrefs.getPrefs(app).getAll().toString();
        storedEvents();
        MobclickAgent.onResume(activity);
        JSONObject stored = EventStore.getInstance(app).load();
        assertTrue(stored == null || !stored.has("SESSION_START"));
        assertTrue(first.contains(SessionTracker2.getSessionId()));
    }

    @Test
    public void customAndDurationEventsAreStored() throws Exception {
        UMConfigure.init(app, "key-j3", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.onEvent(app, "level_up");
        Map<String, String> values = new HashMap<String, String>();
        values.put("item", "gem_pack");
        MobclickAgent.onEventValue(app, "purchase", values, 30);
        String stored = storedEvents();
        assertTrue(stored.contains("level_up"));
        assertTrue(stored.contains("gem_pack"));
    }

    @Test
    public void timedEventsEndedBeforeAFlushAreAllStored() throws Exception {
        UMConfigure.init(app, "key-j3b", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.onResume(app);
        storedEvents();
        EventTimer timer = new EventTimer();
        timer.beginEvent("loading");
        timer.beginEvent("battle");
        timer.endEvent("loading");
        timer.endEvent("battle");
        EventTimer.flushPendingEvents(app);
        assertEquals(2, EventStore.getInstance(app).load().getJSONArray("TIMED_EVENT").length());
    }

    @Test
    public void cachedReportIsUploadedAndCacheCleared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        UMConfigure.init(app, "key-j4", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        server.setConfig("key-j4", new JSONObject().put("latent_ms", 4321));
        CacheManager cache = CacheManager.getInstance(app);
        cache.write(Encryptor.encryptSecure(app, "key-j4", new JSONObject().put("report", 7).toString().getBytes()).toBytes());
        ActivityTracker.getInstance(app).loadConfig(app).onTick();
        assertEquals(7, server.reports("key-j4").get(0).getInt("report"));
        assertFalse(cache.hasPendingFiles());
        assertEquals(4321, ConfigStore.getInstance(app).getParams().getIntervalMillis(0));
    }

    @Test
    public void failedUploadKeepsTheCache() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        UMConfigure.init(app, "key-j4b", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
        server.setAvailable(false);
        CacheManager cache = CacheManager.getInstance(app);
        cache.write(Encryptor.encrypt(app, "key-j4b", "{}".getBytes()).toBytes());
        ActivityTracker.getInstance(app).loadConfig(app).onTick();
        assertTrue(cache.hasPendingFiles());
        cache.clearCache();
    }

    @Test
    public void labelCountersAddUpInSqlite() throws Exception {
        List<String> labels = Arrays.asList("boss", "stage1");
        Map<List<String>, CacheItem> entries = new HashMap<List<String>, CacheItem>();
        entries.put(labels, new CacheItem(labels, 2, 0, "win", 1L));
        DbStore.getInstance(app).saveEvents(new Callback2(), entries);
        DbStore.getInstance(app).saveEvents(new Callback2(), entries);
        JSONObject counters = DbStore.getInstance(app).readJson();
        assertEquals(4, counters.getJSONObject(Codec.encode(labels)).getInt("count"));
    }

    @Test
    public void crashIsRecordedAndPassedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> seen = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            UMConfigure.init(new android.content.ContextWrapper(app) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }
            }, "key-j6", "channel", UMConfigure.DEVICE_TYPE_PHONE, null);
            storedEvents();
            IllegalStateException crash = new IllegalStateException("boom_j6");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen.get(0));
            assertTrue(storedEvents().contains("boom_j6"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void deviceIdAndItsHashComeFromTheTelephonyId() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        assertEquals("860000000000017", DeviceConfig.getDeviceId(app));
        assertEquals(IoUtils.hash("860000000000017"), DeviceConfig.getDeviceIdHash(app));
    }
}
