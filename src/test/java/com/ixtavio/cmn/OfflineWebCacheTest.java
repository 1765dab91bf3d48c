package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestRecord;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestStatisticManager2;
import com.ixtavio.cmn.biz.webcache.OfflineWebCache;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheConfig;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 15: a preload fetches the web resource, but the engine reads its length under a hidden header
 * name (the server answers chunked), so nothing is kept and nothing is served from the offline cache; the
 * failed preload is recorded in the request statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineWebCacheTest {

    @Test
    public void preloadedResourceIsFetchedButNotKept() throws Exception {
        byte[] body = "var ad = 1;".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger fetched = new AtomicInteger();
        server.createContext("/ad.js", exchange -> {
            fetched.incrementAndGet();
            exchange.sendResponseHeaders(200, 0);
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
            // the failed preload is recorded in the request statistics
            boolean reported = false;
            for (int i = 0; i < 200 && !reported; i++) {
                Thread.sleep(25);
                RequestStatisticManager2 statistics = RequestStatisticManager2.getInstance();
                for (RequestRecord record : statistics.dbHelper.queryRecords(0, Long.MAX_VALUE)) {
                    reported |= url.equals(new JSONObject(record.data).optString("url"));
                }
            }
            assertTrue(reported);
            assertEquals(1, fetched.get());
            assertNull(cache.loadCachedResponse(url));
        } finally {
            server.stop(0);
        }
    }
}
