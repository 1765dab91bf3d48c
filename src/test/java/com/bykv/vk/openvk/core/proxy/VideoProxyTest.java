package com.bykv.vk.openvk.core.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bykv.vk.cache.utils.DigestUtils;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.ixtavio.mobad.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import videocdn.VideoCdnServer;

/** The SDK's init sets up the video cache; a preload fills its head, the proxy serves the whole video and completes the file. */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyTest {
    @Test
    public void videoIsPreloadedThenServedThroughTheProxyAndCached() throws Exception {
        VideoCdnServer cdn = new VideoCdnServer();
        byte[] video = ProxyTestSupport.video(300_000);
        String url = cdn.put("/v/clip.mp4", video);
        TTVfSdk.init(RuntimeEnvironment.getApplication(), new TTVfConfig.Builder().appId("5001").build(), null);
        File file = ProxyCacheManager.getRegistry().getFile(DigestUtils.digestString(url));

        PreloadManager.getInstance().preload(false, false, 0, url, url);
        SdkTestSupport.waitFor(() -> file.length() == 160 * 1024);
        CacheStore store = CacheStore.create(ProxyCacheManager.getAppContext());
        byte[] answer = ProxyTestSupport.proxy(store, ProxyTestSupport.get(url, DigestUtils.digestString(url)));
        store.close();
        cdn.stop();

        String head = new String(answer, 0, 17, "UTF-8");
        assertEquals("HTTP/1.1 200 OK\r\n", head);
        assertArrayEquals(video, Arrays.copyOfRange(answer, answer.length - video.length, answer.length));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals("bytes=0-163839", cdn.ranges.get(0));
        assertEquals("bytes=163840-", cdn.ranges.get(cdn.ranges.size() - 1));
    }
}
