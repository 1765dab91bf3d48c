package com.heytap.nearx.cloudconfig.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.heytap.cache.LogLevel;
import com.heytap.cache.Logger;
import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.a.ConfigSource;
import com.heytap.nearx.cloudconfig.a.EventSink;
import com.heytap.nearx.cloudconfig.bean.ConfigEntry;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.bean.RequestParams;
import com.heytap.nearx.cloudconfig.c.DeviceInfo;
import com.heytap.nearx.cloudconfig.cache.ConfigStatusDispatcher;
import com.heytap.nearx.cloudconfig.cache.CoreEntityStore;
import com.heytap.nearx.cloudconfig.cache.LocalConfigQueryTest;
import com.heytap.nearx.cloudconfig.cache.NoOpCloudLogger;
import com.heytap.nearx.cloudconfig.task.ConfigProvider;
import com.heytap.nearx.cloudconfig.task.ConfigTask;
import com.heytap.nearx.http.HttpClient;
import com.heytap.server.CloudConfigServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigSyncTest {
    private CloudConfigServer server;
    private Context context;
    private ConfigManager manager;
    private ConfigStore store;
    private CloudConfig cloud;

    @Before
    public void setUp() throws Exception {
        server = new CloudConfigServer(60).start();
        context = RuntimeEnvironment.getApplication();
        manager = new ConfigManager(context, "prod");
        Map<Class<?>, Object> components = new HashMap<>();
        components.put(HttpClient.class, new HttpClient(server.url(), 5000));
        components.put(ConfigSource.class, (ConfigSource) () -> "prod");
        components.put(ConfigProvider.class, new ConfigTask());
        cloud = new CloudConfig(context, new Logger(LogLevel.DEBUG, "cc"), "", components, false);
        DeviceInfo device = new DeviceInfo("main", "CN", context.getPackageName(), 7, "", "", "android", 35, "15",
                "m", 0, 0, new ConcurrentHashMap<String, String>());
        store = ConfigStore.Companion.create(cloud, "app", 2, manager, device);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateCheckDownloadsANewerConfigToDiskAndServesIt() throws Exception {
        File source = LocalConfigQueryTest.coreEntityDatabase(context, "source");
        server.put("cfg_db", 1, 3, Files.readAllBytes(source.toPath()));
        assertTrue(store.requestKeys(context, Collections.singletonList("cfg_db")));
        ConfigEntry entry = store.dispatcher().getOrCreateEntry("cfg_db");
        for (int i = 0; i < 100 && entry.getState() != 101; i++) {
            Thread.sleep(50);
        }
        assertEquals(101, entry.getState());
        assertEquals(3, entry.version);
        assertEquals(3, manager.versionOf("cfg_db"));
        assertEquals(Collections.singletonList("cfg_db@3"), server.downloads());
        EventSink<?> sink = EventSink.Companion.getFactory().create(context, entry);
        sink.emit("cfg_db", entry.version, manager.pathOf("cfg_db"));
        RequestParams query = new RequestParams("cfg_db", null, null, Object.class);
        List<CoreEntity> rows = ((CoreEntityStore) sink).getConfig(query);
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).getData1());
        assertEquals("x", rows.get(0).getData2());
    }

    @Test
    public void unknownOrCurrentConfigsAreNotDownloaded() throws Exception {
        server.put("cfg_same", 2, 4, "same".getBytes("UTF-8"));
        manager.updateVersion("cfg_same", 4);
        store.requestKeys(context, Arrays.asList("cfg_same", "cfg_none"));
        ConfigStatusDispatcher dispatcher = store.dispatcher();
        for (int i = 0; i < 100 && dispatcher.getOrCreateEntry("cfg_none").getState() != 200; i++) {
            Thread.sleep(50);
        }
        assertEquals(200, dispatcher.getOrCreateEntry("cfg_none").getState());
        assertEquals(200, dispatcher.getOrCreateEntry("cfg_same").getState());
        assertTrue(server.downloads().isEmpty());
    }

    @Test
    public void networkCheckRequestsTheStoresKeys() throws Exception {
        server.put("cfg_net", 2, 2, "net".getBytes("UTF-8"));
        assertEquals(false, cloud.checkUpdate(true));
        store.addToWhitelist(Collections.singletonList("cfg_net"));
        assertTrue(cloud.checkUpdate(true));
        for (int i = 0; i < 100 && manager.versionOf("cfg_net") != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("cfg_net@2"), server.downloads());
    }

    @Test
    public void checkCutOffByTheNetworkIsAskedAgainNextTime() throws Exception {
        // a server that drops every connection: each check fails on the network
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        AtomicInteger checks = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    dropping.accept().close();
                    checks.incrementAndGet();
                }
            } catch (IOException closed) {
            }
        }).start();
        try {
            Map<Class<?>, Object> components = new HashMap<>();
            components.put(HttpClient.class, new HttpClient("http://127.0.0.1:" + dropping.getLocalPort(), 5000));
            components.put(ConfigSource.class, (ConfigSource) () -> "prod");
            components.put(ConfigProvider.class, new ConfigTask());
            CloudConfig offline = new CloudConfig(context, new Logger(LogLevel.DEBUG, "cc"), "", components, false);
            DeviceInfo device = new DeviceInfo("main", "CN", context.getPackageName(), 7, "", "", "android", 35, "15",
                    "m", 0, 0, new ConcurrentHashMap<String, String>());
            ConfigStore cut = ConfigStore.Companion.create(offline, "app", 2, manager, device);
            cut.requestKeys(context, Collections.singletonList("cfg_cut"));
            for (int i = 0; i < 100 && checks.get() == 0; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            int first = checks.get();
            assertTrue(first > 0);
            for (int i = 0; i < 100 && checks.get() == first; i++) {
                cut.requestKeys(context, Collections.singletonList("cfg_cut"));
                Thread.sleep(50);
            }
            assertTrue(checks.get() > first);
        } finally {
            dropping.close();
        }
    }

    @Test
    public void statusDispatcherTracksEachKeyAndFansOut() {
        ConfigStatusDispatcher dispatcher = store.dispatcher();
        List<String> heard = new ArrayList<>();
        dispatcher.addListener(new NoOpCloudLogger() {
            @Override
            public void onDataReceived(int status, String key, int version, String response) {
                heard.add(key + "@" + version);
            }
        });
        dispatcher.addToWhitelist(Arrays.asList("a", "b"));
        dispatcher.onPending("k");
        assertEquals(10, dispatcher.getOrCreateEntry("k").getState());
        dispatcher.onDataReceived(2, "k", 5, "payload");
        assertEquals(101, dispatcher.getOrCreateEntry("k").getState());
        assertEquals(5, manager.versionOf("k"));
        assertEquals(Collections.singletonList("k@5"), heard);
        dispatcher.onError(2, "k", -3, null);
        assertEquals(200, dispatcher.getOrCreateEntry("k").getState());
        dispatcher.onBatchUpdated(Collections.singletonList(new ConfigItem("b", 1, 2)));
        assertEquals(1, dispatcher.getOrCreateEntry("b").getState());
        assertEquals(Arrays.asList("a", "b", "k"), dispatcher.getKeys());
    }
}
