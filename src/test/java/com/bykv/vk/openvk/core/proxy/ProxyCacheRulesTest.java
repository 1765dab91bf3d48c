package com.bykv.vk.openvk.core.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.cache.utils.DigestUtils;
import com.bykv.vk.openvk.core.proxy.cache.CacheRegistry;
import com.bykv.vk.openvk.core.proxy.store.CacheEntry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import videocdn.VideoCdnServer;

/** Rules the proxy and download tasks rest on: resuming, source fallback, length mismatch, ranges from cache, refused requests. */
@RunWith(RobolectricTestRunner.class)
public class ProxyCacheRulesTest {
    private final byte[] video = ProxyTestSupport.video(50_000);
    private VideoCdnServer cdn;
    private CacheRegistry registry;
    private CacheStore store;
    private String url;
    private String key;

    @Before
    public void setUp() throws Exception {
        cdn = new VideoCdnServer();
        url = cdn.put("/v/rule.mp4", video);
        key = DigestUtils.digestString(url);
        if (ProxyCacheManager.getRegistry() == null) {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video_cache");
            ProxyCacheManager.init(new CacheRegistry(dir, 1L << 30), RuntimeEnvironment.getApplication());
        }
        registry = ProxyCacheManager.getRegistry();
        store = CacheStore.create(ProxyCacheManager.getAppContext());
    }

    @After
    public void tearDown() {
        store.close();
        cdn.stop();
    }

    private DownloadTask2 download(String... sources) {
        return new DownloadTask2.Builder().setCacheConfig(registry).setStorageConfig(store).setUrl(url).setPath(key)
                .setDataSource(new UrlQueue(Arrays.asList(sources))).build();
    }

    @Test
    public void downloadResumesFromTheCachedLengthAfterAnUnreachableSource() throws Exception {
        File file = registry.getFile(key);
        Files.write(file.toPath(), Arrays.copyOf(video, 1000));
        VideoCdnServer gone = new VideoCdnServer();
        gone.stop();

        download(gone.url("/v/rule.mp4"), url).run();

        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals(Collections.singletonList("bytes=1000-"), cdn.ranges);
        assertEquals(video.length, store.get(key, 0).contentLength);
    }

    @Test
    public void storedLengthThatDisagreesStopsTheDownload() {
        store.put(new CacheEntry(key, url, 9999, "video/mp4"), 0);
        DownloadTask2 task = download(url);

        task.run();

        assertNotNull(task.getMismatchError());
        assertEquals(0, registry.getFile(key).length());
    }

    @Test
    public void rangeOfACachedVideoIsServedFromDiskWithoutTheSource() throws Exception {
        Files.write(registry.getFile(key).toPath(), video);
        store.put(new CacheEntry(key, url, video.length, "video/mp4"), 0);

        byte[] answer = ProxyTestSupport.proxy(store, ProxyTestSupport.get(url, key, "Range: bytes=1000-"));

        String head = new String(answer, 0, answer.length - (video.length - 1000), "UTF-8");
        assertTrue(head, head.startsWith("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 1000-49999/50000\r\n"));
        assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length),
                Arrays.copyOfRange(answer, head.length(), answer.length));
        assertEquals(Collections.emptyList(), cdn.ranges);
    }

    @Test
    public void requestsTheProxyCannotServeAreClosedWithoutAnswer() throws Exception {
        assertEquals(0, ProxyTestSupport.proxy(store, "GET /favicon.ico HTTP/1.1\r\n\r\n").length);

        String missing = cdn.url("/v/missing.mp4");
        assertEquals(0, ProxyTestSupport.proxy(store, ProxyTestSupport.get(missing, key)).length);
        assertEquals(Collections.singletonList(""), cdn.ranges);
    }
}
