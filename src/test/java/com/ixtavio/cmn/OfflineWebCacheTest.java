package com.ixtavio.cmn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.biz.webcache.OfflineWebCache;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheConfig;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preloaded web resource is served from the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class OfflineWebCacheTest {

    @Test
    public void preloadedResourceIsServed() throws Exception {
        byte[] body = "var ad = 1;".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.js", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File reference = new File(app.getCacheDir(), "ref.js");
            Files.write(reference.toPath(), body);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.js";
            OfflineWebCache cache = new OfflineWebCache();
            cache.initialize(app, new CacheConfig());
            assertNull(cache.loadCachedResponse(url));

            cache.preload(Collections.singletonList(new CacheEntry(url, HashUtils.getFileMd5(reference))));
            WebResourceResponse response = null;
            for (int i = 0; i < 200 && response == null; i++) {
                Thread.sleep(25);
                response = cache.loadCachedResponse(url);
            }
            assertNotNull(response);
            InputStream in = response.getData();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            assertArrayEquals(body, out.toByteArray());
        } finally {
            server.stop(0);
        }
    }
}
