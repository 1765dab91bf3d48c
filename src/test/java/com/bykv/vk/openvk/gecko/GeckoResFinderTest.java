package com.bykv.vk.openvk.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bykv.vk.openvk.FindResProxy;
import com.bykv.vk.openvk.LoopbackClient;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.preload.geckox.GeckoClient;
import com.bykv.vk.openvk.standin.GeckoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Channels preloaded from the update stand-in (reached at the finder's own, hidden default
 * host through the HTTP client's DNS and sockets) and their versions read back through the loader.
 */
@RunWith(RobolectricTestRunner.class)
public class GeckoResFinderTest {
    private GeckoServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").appName("demo").build(), null);
        server = new GeckoServer().start();
        GeckoClient.setHttpClient(LoopbackClient.to(server.port()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, Long> awaitVersion(GeckoResFinder finder, String channel, long version)
            throws InterruptedException {
        Map<String, Long> versions = finder.getChannelVersion();
        for (int i = 0; i < 500 && !Long.valueOf(version).equals(versions.get(channel)); i++) {
            Thread.sleep(10);
            versions = finder.getChannelVersion();
        }
        return versions;
    }

    @Test
    public void preloadFetchesChannelsAndKeepsTheCacheLimit() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("index.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        server.publish("key1", "home", 3, files);
        server.publish("key1", "game", 7, files);
        GeckoResFinder finder = new GeckoResFinder.Builder().setAccessKey("key1").setAppId(1L)
                .setAppVersion("1.0").setCacheLimit(1).build();

        finder.preload(Collections.singletonList("home"));
        assertEquals(Long.valueOf(3), awaitVersion(finder, "home", 3).get("home"));

        // a second channel over a limit of one drops the oldest
        finder.preload(Collections.singletonList("game"));
        Map<String, Long> versions = awaitVersion(finder, "game", 7);
        assertEquals(Collections.singletonMap("game", 7L), versions);

        // the channel manifest is read under a hidden name, so no package here can carry it: the
        // lookup ends without a response
        assertNull(finder.findRes("game", "index.html", new FindResProxy()));
    }

    @Test
    public void anEmptyHostListFromTheSettingsLeavesTheDefaultHosts() throws Exception {
        server.publish("key2", "home", 4, Collections.singletonMap("index.html", new byte[]{1}));
        GeckoResFinder finder = new GeckoResFinder.Builder().setAccessKey("key2").setAppId(1L)
                .setAppVersion("1.0").setCacheLimit(1).build();
        AppContextHolder.getSettings().update(new JSONObject().put("gecko_hosts", new JSONArray()));
        try {
            finder.preload(Collections.singletonList("home"));
        } finally {
            AppContextHolder.getSettings().update(null);
        }
        assertEquals(Long.valueOf(4), awaitVersion(finder, "home", 4).get("home"));
    }
}
